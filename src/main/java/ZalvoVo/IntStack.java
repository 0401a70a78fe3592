/*
 * Provides a last-in-first-out stack of ints kept as boxed Integer values in a Vector, where the
 * top of the stack is the last element.
 */
package ZalvoVo;

import java.util.Vector;

class IntStack
{
    private Vector values;
    
    public IntStack() {
        this.values = new Vector();
    }
    
    public void clear() {
        this.values.clear();
    }
    
    public void push(final int value) {
        this.values.add(new Integer(value));
    }
    
    /**
     * Reads the top through peek before removing it, so on an empty stack the exception from
     * lastElement is thrown and nothing is removed.
     */
    public int pop() {
        final int value = this.peek();
        this.values.removeElementAt(this.values.size() - 1);
        return value;
    }
    
    public int peek() {
        // Vector.lastElement throws NoSuchElementException when the stack is empty; otherwise the
        // Integer is unboxed.
        return (Integer)this.values.lastElement();
    }
    
    public int size() {
        return this.values.size();
    }
}
