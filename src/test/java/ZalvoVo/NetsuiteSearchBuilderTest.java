package ZalvoVo;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;

import belvomex.netsuite.RSBException;

/** The _query attributes that turn a statement's WHERE into NetSuite's search criteria and getDeleted dates. */
public class NetsuiteSearchBuilderTest
{
	static QueryContext context(String sql, String customTableId, ParameterValue... params) throws Exception
	{
		QueryContext context = new QueryContext();
		context.query = CacheStatement.parse(sql);
		context.parameters = Arrays.asList(params);
		context.table = FunctionRegistryTest.row("tablename", "Customer", "iscustomtable", "" + (customTableId != null), "internalid", customTableId);
		context.columns = Arrays.asList(column("InternalId", "internalId", "SearchMultiSelectField", "false"),
			column("CompanyName", "companyName", "SearchStringField", "false"),
			column("Email", "email", "SearchStringField", "false"),
			column("CreditLimit", "creditLimit", "SearchDoubleField", "false"),
			column("DateCreated", "dateCreated", "SearchDateField", "false"),
			column("EntityStatus_Type", "entityStatus.type", "SearchMultiSelectField", "false"),
			column("Tier", "101", "SearchStringCustomField", "true"),
			column("Score", "102", "SearchTextNumberCustomField", "true"),
			FunctionRegistryTest.row("ColumnName", "Notes"));
		return context;
	}

	static belvomex.netsuite.RSBItem column(String name, String criteriaName, String criteriaType, String custom) throws Exception
	{
		return FunctionRegistryTest.row("ColumnName", name, "criteriacolumnname", criteriaName, "criteriatype", criteriaType,
			"iscustom", custom, "searchcolumn", criteriaName);
	}

	// the criteria, checked to be well-formed XML
	static String criteria(QueryContext context) throws Exception
	{
		String xml = new NetsuiteSearchBuilder().getAttr("NetsuiteCriteria", context);
		DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(("<r xmlns:platformSearch='s' "
			+ "xmlns:platformCommon='c' xmlns:platformCore='p' xmlns:xsi='x'>" + xml + "</r>").getBytes(StandardCharsets.UTF_8)));
		return xml.replaceAll("\\s*\r\n\\s*", "").trim();
	}

	@Test
	public void turnsTheWhereClauseIntoCriteria() throws Exception
	{
		String xml = criteria(context("SELECT * FROM Customer WHERE CompanyName LIKE 'Acme%' AND Email IS NULL AND CreditLimit > 900 "
			+ "AND CreditLimit <= 100 AND DateCreated >= '2013-01-01T10:00:00Z' AND DateCreated < '2013-02-01T00:00:00Z' "
			+ "AND InternalId = @id AND EntityStatus_Type = 'customer' AND Tier LIKE '%old%'", null, new ParameterValue("@id", "7")));
		assertTrue(xml, xml.contains("<platformCommon:companyName platformCommon:operator=\"startsWith\"><platformCore:searchValue>Acme</platformCore:searchValue>"));
		assertTrue(xml, xml.contains("<platformCommon:email platformCommon:operator=\"empty\">"));
		// two bounds make a range, its values in order
		assertTrue(xml, xml.contains("<platformCommon:creditLimit platformCommon:operator=\"between\"><platformCore:searchValue>100.0</platformCore:searchValue>"
			+ "<platformCore:searchValue2>900.0</platformCore:searchValue2>"));
		assertTrue(xml, xml.contains("<platformCommon:dateCreated platformCommon:operator=\"within\"><platformCore:searchValue>2013-01-01T10:00:00Z</platformCore:searchValue>"
			+ "<platformCore:searchValue2>2013-02-01T00:00:00Z</platformCore:searchValue2>"));
		assertTrue(xml, xml.contains("<platformCommon:internalId platformCommon:operator=\"anyOf\"><platformCore:searchValue platformCore:internalId=\"7\" >"));
		assertTrue(xml, xml.contains("<platformCore:searchValue platformCore:type=\"customer\" >"));
		assertTrue(xml, xml.contains("<platformCommon:customFieldList><platformCore:customField platformCore:internalId=\"101\" "
			+ "xsi:type=\"platformCore:SearchStringCustomField\" platformCommon:operator=\"contains\"><platformCore:searchValue>old</platformCore:searchValue>"));

		// a custom record type's records are searched by their type
		xml = criteria(context("SELECT * FROM Customer", "42"));
		assertEquals("<platformSearch:criteria><platformSearch:basic><platformCommon:recType platformCore:internalId=\"42\" ></platformCommon:recType>"
			+ "</platformSearch:basic></platformSearch:criteria>", xml);
		assertTrue(new NetsuiteSearchBuilder().getAttr("NetsuiteColumns", context("SELECT CompanyName FROM Customer", "42"))
			.contains("<platformCommon:recType platformCore:internalId=\"42\"/>"));
		assertTrue(new NetsuiteSearchBuilder().getAttr("NetsuiteColumns", context("SELECT Tier FROM Customer", "42"))
			.contains("<platformCommon:recType platformCore:internalId=\"42\"/>"));
		// a custom text-number range; a column without criteria attributes is no criterion
		xml = criteria(context("SELECT * FROM Customer WHERE Score > 1 AND Score <= 5 AND Notes = 'a'", null));
		assertTrue(xml, xml.contains("<platformCore:customField platformCore:internalId=\"102\" xsi:type=\"platformCore:SearchTextNumberCustomField\" "
			+ "platformCommon:operator=\"between\"><platformCore:searchValue>1</platformCore:searchValue><platformCore:searchValue2>5</platformCore:searchValue2>"));
		assertFalse(xml, xml.contains("Notes") || xml.contains("notes"));
		try {
			criteria(context("SELECT * FROM Customer WHERE CompanyName = 'a' AND CompanyName = 'b'", null));
			fail();
		}
		catch (CriteriaException e) {
			assertEquals("The column companyName may only have one value specified in the criteria!", e.getMessage());
		}
	}

	@Test
	public void readsTheDatesOfGetDeleted() throws Exception
	{
		QueryContext context = context("GETDELETED FROM Customer WHERE lastModifiedDate > '2013-01-01T00:00:00Z' AND lastModifiedDate < @end", null,
			new ParameterValue("end", "2013-06-30T12:00:00+02:00"));
		NetsuiteSearchBuilder builder = new NetsuiteSearchBuilder();
		assertEquals("2013-01-01T00:00:00Z", DateValue.parse(builder.getAttr("NetsuiteGetDeletedStart", context)).toUtc().format("yyyy-MM-dd'T'HH:mm:ss'Z'"));
		assertEquals("2013-06-30T10:00:00Z", DateValue.parse(builder.getAttr("NetsuiteGetDeletedEnd", context)).toUtc().format("yyyy-MM-dd'T'HH:mm:ss'Z'"));
		try {
			new NetsuiteSearchBuilder().getAttr("NetsuiteGetDeletedStart", context("GETDELETED FROM Customer WHERE lastModifiedDate > '2013-01-01' OR Email = 'a'", null));
			fail();
		}
		catch (RSBException e) {
			assertEquals("InvalidGetDeletedQuery", e.getCode());
		}
	}
}
