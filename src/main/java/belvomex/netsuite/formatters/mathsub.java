/*
 * Makes the subtract formatter available under the name mathsub, with an empty body.
 */
package belvomex.netsuite.formatters;

public class mathsub extends subtract 
{
	

	
}
