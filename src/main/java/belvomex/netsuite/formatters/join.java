/*
 * Makes the implode formatter available under the name join, with an empty body.
 */
package belvomex.netsuite.formatters;

public class join extends implode 
{
	


}
