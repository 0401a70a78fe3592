package ZalvoVo;

/*******************************************************************************
 * This class mirrors the basic functionality of a Java LDAP modification object.
 */
public class DirectoryAttribute extends DirectoryEntryBase {
	private int modOp;
	private String name;
	private byte[] value;
	private DirectorySchema schema;
	
	/***************************************************************************
	 * Constructs a directory attibute modification with an empty name, an empty value
	 * and no operation (0) for the <tt>modOp</tt>.
	 */
	public DirectoryAttribute() {
	   this("", "", 0);
	}
	
	/***************************************************************************
	 * Constructs a directory attibute modification with the default value and
	 * no operation (0) for the <tt>modOp</tt>.
	 *
	 * @param name the name of the attribute to be modified
	 */
	public DirectoryAttribute(String name) {
	   this(name, EMPTY_VALUE, 0);
	}
	
	/***************************************************************************
	 * Constructs a directory attibute modification with no operation (0) for the 
	 * <tt>modOp</tt>.
	 *
	 * @param name the name of the attribute to be modified
	 * @param value the new value to be used in the modification
	 */
	public DirectoryAttribute(String name, String value) {
	   this(name, value, 0);
	}   

	/***************************************************************************
	 *Constructs a directory attibute modification.
	 *
	 * @param name the name of the attribute to be modified
	 * @param value the new value to be used in the modification
	 * @param modOp the modification operation
	 */
	public DirectoryAttribute(String name, String value, int modOp) {
		this(name, Utils.toBytes(value), modOp);
	}   

	/***************************************************************************
	 *Constructs a directory attibute modification.
	 *
	 * @param name the name of the attribute to be modified
	 * @param value the new value to be used in the modification
	 * @param modOp the modification operation
	 */
	public DirectoryAttribute(String name, byte[] value, int modOp) {	
	    this(null, name, value, modOp);
	}   
	
	/***************************************************************************
	 *Constructs a directory attibute modification.
	 *
	 * @param schema The directory schema
	 * @param name the name of the attribute to be modified
	 * @param value the new value to be used in the modification
	 * @param modOp the modification operation
	 */
	public DirectoryAttribute(DirectorySchema schema, String name, byte[] value, int modOp) {
		  this.schema = schema;
		  this.modOp = modOp;
		  this.name = name;
		  this.value = value;
	}

	/***************************************************************************
	 * Getter method for the modification operation.
	 */
	public int getModOp() {
		return modOp;
	}

	/***************************************************************************
	 * Getter method for the modification attribute name.
	 */
	public String getName() {
		return name;
	}

	/***************************************************************************
	 * Getter method for the modification attribute value.
	 */
	public byte[] getValue() {
		return value;
	}
	
	/***************************************************************************
	 * Getter method for the decoded modification attribute value, with binary GUIDs or Sids
	 * converted to text.
	 */
	public byte[] getDecodedValue() {
		return decodeValue(getValue());
	}
	
	/***************************************************************************
	 * Setter method for the modification operation.
	 */
	public void setModOp(int value) throws ComponentException {
		if (value >= 0 && value <= 2) {
			modOp = value;
		} else {
		   throw new ComponentException(202, "Invalid ModOp value.");
		}
	}

	/***************************************************************************
	 * Setter method for the modification attribute name.
	 */
	public void setName(String value) {
		name = value;
	}

	/***************************************************************************
	 * Setter method for the modification attribute value.
	 */
	public void setValue(byte[] value) {
		this.value = value;
	}
	
	/***************************************************************************
	 * Set the attribute value from its text form, converting GUIDs or Sids to binary.
	 * <p>
	 * @param value The text value to set along with the DirectoryAttribute entry
	 */
	public void setEncodedValue(byte[] value) {
		setValue(encodeValue(value));
	}
	
	/***************************************************************************
	 * Decode a byte array, converting binary GUID and Sid values into
	 * readable strings.
	 * @param in The value to decode
	 */
	private byte[] decodeValue(byte[] in) {
		byte[] result = in;
		
		try
		{
			if ((this.schema == null) || Utils.isNullOrEmpty(this.name) || (in == null) || (in.length <= 0))
				return result;
			
			if (this.schema.convertsGuids() 
				   && this.name.endsWith("GUID"))
			{
				result = Utils.toBytes(Utils.guidToString(in));
			}
			else if (this.schema.convertsSids() 
				   && this.name.endsWith("Sid")
				   && (in.length >= 28))
			{
				int inc = 0;
				String sid = "S";
				sid += "-" + in[inc++];
				sid += "-" + in[inc++ + 6];	// identifier authority (its low byte)
				inc += 6;
				sid += "-" + Utils.readUnsigned(in, inc, 4);
				inc += 4;
				sid += "-" + Utils.readUnsigned(in, inc, 4);
				inc += 4;
				sid += "-" + Utils.readUnsigned(in, inc, 4);
				inc += 4;
				sid += "-" + Utils.readUnsigned(in, inc, 4);
				inc += 4;
				sid += "-" + Utils.readUnsigned(in, inc, 4);
	
				result = Utils.toBytes(sid);
			}
		}
		catch (Exception e)
		{ }
		
		return result;
		
	}//</decodeValue>
	
	/***************************************************************************
	 * Encode a byte array, converting readable GUID and Sid strings into binary form (if required)
	 * @param in The value to encode
	 */
	private byte[] encodeValue(byte[] in)
	{
		byte[] result = in;
		
		try
		{
			if ((this.schema == null) || Utils.isNullOrEmpty(this.name) || (in == null) || (in.length <= 0))
				return result;
			
			if (this.schema.convertsGuids() 
				   && this.name.endsWith("GUID"))
			{
				result = Utils.guidToBytes(Utils.toStr(in));
			}
			else if (this.schema.convertsSids() 
				   && this.name.endsWith("Sid"))
			{
				String[] blocks = Utils.split(Utils.toStr(in), "-", true, true);
				
				if ((blocks == null) || (blocks.length < 8) || !blocks[0].equals("S"))
					return result;
				
				int inc = 0;
				result = new byte[28];
				for (int i = 1; i < 8; i++)
				{
					if (i == 1)
					{
						result[inc++] = (byte)(Integer.parseInt(blocks[i]) & 0xFF);
					}
					else if (i == 2)
					{
						result[inc++] = 5;	// sub-authority count
						inc += 5;
						result[inc++] = (byte)(Integer.parseInt(blocks[i]) & 0xFF);
					}
					else
					{
						Utils.writeUnsigned(Long.parseLong(blocks[i]), result, inc, 4);
						inc += 4;
					}
				}
			}
		}
		catch (Exception e)
		{ result = in; }	// not a valid SID: kept as given
		
		return result;
	}//</encodeValue>
	
	/***************************************************************************
	 * Create a shallow copy of this DirectoryAttribute.
	 */
	@Override
	public Object clone()throws CloneNotSupportedException
	{
		return super.clone();
	}
	
}
