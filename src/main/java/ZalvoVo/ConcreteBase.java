package ZalvoVo;

/*************************************************************************
 *  Concrete subclass of AbstractElement without additions.
 */ 
class ConcreteBase extends AbstractElement
{
}
