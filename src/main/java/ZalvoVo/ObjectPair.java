/*
 * Pair of two objects, handed unchanged to the PairBase constructor.
 */
package ZalvoVo;

public class ObjectPair
    extends PairBase
{
    public ObjectPair(Object obj1, Object obj2)
    {
        super(obj1, obj2);
    }
}
