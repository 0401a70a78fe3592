/*
 * Holds an int value with a modified flag that starts false.
 */
package ZalvoVo;

class Slot
{
  int value;
  boolean modified;
  
  Slot( int value )
  {
    this.modified = false;    
    this.value = value;
  }  
}
