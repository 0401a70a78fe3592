package belvomex.netsuite.formatters;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class s3link extends SingleValueFormatter implements RSBFormatter{
  
  public s3link(){
  }
  
  public String info() {
		return "<rsb:info title='[ rss:attr | s3link(sharedkey, accesskey, bucket, path) ]' desc='Retrieves the link required for S3.'>"+
                 "<ns prefix=Miscellaneous    name=http://www.belvomex.com/formatters/misc />" +
     				"<input name=sharedkey   desc='The shared key used to access Amazon.' required=true />" + 
					"<input name=accesskey   desc='The access key used to access Amazon.' required=true />" + 
					"<input name=bucket      desc='The bucket used to access Amazon.' required=true />" + 
					"<input name=path        desc='The path within the bucket for your Amazon account.' required=true />" + 
					"<output desc='The link required for S3.'/>" + 
					"</rsb:info>"; 
  }
  
	public String format(String value, String[] args) throws RSBException {
	  // All four arguments are required; any beyond the fourth are ignored.
	  if (args.length < 4) throw new RSBException("missingparameters", "You must provide at least a sharedkey, accesskey, bucket, and path in order to retrieve a link");
	  // The bucket and path go into the host and path, and the two keys into the query string,
	  // each concatenated as given with no escaping.
	  return "s3://" + args[2] + ".s3.amazonaws.com/" + args[3] + "?SharedKey=" + args[0] + "&AccessKey=" + args[1];
	}
};
