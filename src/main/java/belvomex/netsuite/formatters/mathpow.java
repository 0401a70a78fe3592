/*
 * Makes the pow formatter available under the name mathpow, with an empty body.
 */
package belvomex.netsuite.formatters;

public class mathpow extends pow 
{
	

	
}
