/*
 * Makes the round formatter available under the name mathround, with an empty body.
 */
package belvomex.netsuite.formatters;

public class mathround extends round 
{
	

	
}
