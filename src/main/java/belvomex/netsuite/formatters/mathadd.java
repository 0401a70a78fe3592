/*
 * Makes the add formatter available under the name mathadd, with an empty body.
 */
package belvomex.netsuite.formatters;

public class mathadd extends add 
{
	

	
}
