package ZalvoVo;

import java.security.SecureRandom;

public class SecureRandomSource
{
    SecureRandom random;

    public SecureRandomSource()
    {
    	try
    	{
    		random = SecureRandom.getInstance("SHA1PRNG");
    	}
    	catch (Exception e)
    	{
    		throw new RuntimeException("Failed to initialize random number generator.");
    	}//</try-catch>
    }//</constructor>
    
    public void nextBytes(byte[] bytes)
    {
    	
    	random.nextBytes(bytes);
    	
    }//</nextBytes>    
    
    public int nextInt(int bound)
    {
        return random.nextInt(bound);
    }
}
