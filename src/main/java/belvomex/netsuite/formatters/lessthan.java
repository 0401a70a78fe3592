/*
 * Makes the isless formatter available under the name lessthan, with an empty body.
 */
package belvomex.netsuite.formatters;

public class lessthan extends isless 
{
	

	
}
