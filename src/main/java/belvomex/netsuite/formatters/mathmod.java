/*
 * Makes the modulus formatter available under the name mathmod, with an empty body.
 */
package belvomex.netsuite.formatters;

public class mathmod extends modulus 
{
	

	
}
