/*
 * Holds an ordered list of RdnSetEntry items and converts it to and from ASN.1 bytes through
 * AsnBuffer, using the tag set in the constructor both for wrapping on encode and for the check on
 * decode.
 */
package ZalvoVo;

import java.util.Vector;

class RdnSetEntrySequence extends Asn1Type {

    Vector items = new Vector();

    public RdnSetEntrySequence() {
        this.tag = 49;
    }

    public void addItem(RdnSetEntry item) {
        items.add(item);
    }

    /**
     * Encodes every item into a private buffer, wraps that once with the tag and appends it to the
     * caller's buffer; a non-RdnSetEntry element throws error 222 before anything is appended.
     */
    @Override
    public void encode(AsnBuffer encodeBuffer) throws Asn1Exception {
        AsnBuffer myEncodeBuffer = new AsnBuffer();

        for (int i = 0; i < items.size(); i++) {
            if (!(items.get(i) instanceof RdnSetEntry)) {
                throw new Asn1Exception(222, "Type validation error in RDNSequence.");
            }
            ((RdnSetEntry) items.get(i)).encode(myEncodeBuffer);
        }
        myEncodeBuffer.wrap(this.tag);
        encodeBuffer.append(myEncodeBuffer.getBytes(), myEncodeBuffer.getOffset(), myEncodeBuffer.getLength(), myEncodeBuffer.getPosition());
    }

    /**
     * Replaces rather than extends the item list, decoding entries until the constructed value is
     * exhausted.
     */
    @Override
    public void decode(AsnBuffer buf) throws Asn1Exception {
        AsnBuffer myDecodeBuffer = buf.openConstructed();
        checkTag(myDecodeBuffer);
        items = new Vector();
        while (!myDecodeBuffer.isAtEnd()) {
            RdnSetEntry newItem = new RdnSetEntry();
            newItem.decode(myDecodeBuffer);
            items.add(newItem);
        }
        myDecodeBuffer.closeConstructed();
    }
}
