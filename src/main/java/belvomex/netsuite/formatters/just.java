/*
 * Makes the ljust formatter available under the name just, with an empty body.
 */
package belvomex.netsuite.formatters;

public class just extends ljust
{
	

	
}
