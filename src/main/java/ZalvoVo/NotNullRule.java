package ZalvoVo;

import java.util.Enumeration;

/*******************************************************************************
 * A non-null directive represents a rsb:notnull template.
 */
class NotNullRule extends TemplateRule
{
	/***************************************************************************
	 * Create a valid rsb:notnull rule.
	 * 
	 * @param  src
	 *             The root tag of the rsb:notnull rule.
	 *                                 
	 * @throws InfoException
	 *                                 Rule not valid.
	 */
	public NotNullRule(TemplateTag src) throws InfoException
	{
		// Initiate data members
		source = src;
		body = null;

		// Read all attributes
		int attrCount = 0;
		for (Enumeration en = source.attributes.elements(); en.hasMoreElements(); attrCount++)
		{
			// Get current attribute
			XmlAttribute xAttrib = (XmlAttribute) en.nextElement();
			String xAttrName = xAttrib.getName(); 
			String xAttrValue = xAttrib.getValue();
			
			if (xAttrName.equalsIgnoreCase("attr"))
			{
				attrExpr = new ValueExpr(xAttrValue, source);
			}
			else if (xAttrName.equalsIgnoreCase("action"))
			{
			   action = xAttrValue;
			}
			else if (xAttrName.equalsIgnoreCase("item"))
			{
			   itemExpr = new ValueExpr(xAttrValue, source);
			}
			else
			{
				throw new InfoException("rsb:notnull",
						"Unknown attribute " + xAttrName + ".", source);
			}

		}//</loop>

		ruleName = "notnull";

		if (attrExpr == null && itemExpr == null) {
		   throw new InfoException("rsb:notnull",
		         "Attribute 'attr' must be specified for rsb:notnull.", source);
		}
		
	}//</constructor>

}//</class: NotNullRule>
