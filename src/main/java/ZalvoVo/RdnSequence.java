/*
 * Holds an ordered list of Rdn values as one ASN.1 element with tag 0x31. encode writes each item
 * into a scratch buffer, then emits the whole under that tag; decode opens the enclosing element
 * and reads Rdn items until it is exhausted.
 */
package ZalvoVo;

import java.util.Vector;

class RdnSequence
	extends Asn1Type
{
	Vector			items;
	
	public RdnSequence()
	{
	  items = new Vector();
	  tag = 0x31;
	}
		
	public void addItem( Rdn newItem )
	{
		items.add( newItem );
	}
	public int count()
	{
		return items.size();
	}
	public Rdn itemAt( int i )
	{
		return (Rdn) items.get( i );
	}

	@Override
	public void encode( AsnBuffer buffer ) throws Asn1Exception
	{
	  AsnBuffer tmp = new AsnBuffer();
	  for( int j = 0; j < items.size(); j++ )
	  {
	    // Because items are encoded into tmp first, a non-Rdn entry aborts with error 222 before
	    // anything reaches the caller's buffer.
	    if( !( items.get( j ) instanceof Rdn ) )
	      throw new Asn1Exception( 222,
	                               "Type validation error in RDNSequence." );
	    ( (Rdn) items.get( j ) ).encode( tmp );
	  }
	  tmp.setTag( this.tag );
	  buffer.writeRaw( tmp.getBuffer(), tmp.getStart(), tmp.getEnd(), tmp.getPosition() );
	}
	
	@Override
	public void decode( AsnBuffer buffer ) throws Asn1Exception
	{
	  AsnBuffer container = buffer.openSequence();
    readHeader( container );
		// Decoding replaces the list, so any items added earlier are dropped.
		items = new Vector();
		while( !container.isEnd() )
		{
		  Rdn item = new Rdn();
			item.decode( container );
			items.add( item );
		}
		container.close();
	}
}
