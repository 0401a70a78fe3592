/*
 * Adds no members to BlockBase; its behaviour comes entirely from BlockBase.
 */
package ZalvoVo;

class EmptyBlock extends BlockBase
{
}
