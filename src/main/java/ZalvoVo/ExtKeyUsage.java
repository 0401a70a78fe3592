package ZalvoVo;

class ExtKeyUsage extends SectionBase
{
  public ExtKeyUsage()
  {
    // DER SEQUENCE tag
    tag = 48;
  }
  
  /*************************************************************************
   * This function aggregates all child nodes DER chunks.
   */
  @Override
  public void encode(DerBuffer dest) throws Asn1Exception
  {
    DerBuffer tempDest = new DerBuffer();
    
    // Create extkeyusage sequence from aggregate of all the extkeyusage nodes OIDs
    for (int i = 0; i < children.size(); i++)
    {
      if (!(children.get(i) instanceof KeyPurpose)) {
        throw new Asn1Exception(222, "Type validation error in ExtKeyUsage.");
      }
      
      ((KeyPurpose) children.get(i)).encode(tempDest);      
    }
    
    tempDest.wrap(tag);
    dest.write(tempDest.toByteArray());
  }
  
  @Override
  protected Asn1Node createChild()
  {   
    return new KeyPurpose();
  }
  

}
