package rennevan.core.feature;

/**
 * This class implements an RC4 stream cipher.  RC4 is a symmetric cipher:
 * the same processing both encrypts and decrypts the data.
 */
public class Rc4 {
    /**
     * state keeps the key schedule. keystream is copied from it on every process call, so each
     * call restarts the stream from its start.
     */
    private byte[] state;
    private byte[] keystream;
    private int iIndex;
    private int jIndex;
	private static byte[] key;
		
	static {
		// placeholder key bytes, set the real 32 byte key here
		key = new byte[32];
	}
    
    public static String encrypt(final String toEncrypt) {
		// getBytes uses the platform default charset; decrypting must use the same one.
		byte[] bytes = toEncrypt.getBytes();
		Rc4 rc4 = new Rc4();
		// The same prefix and key are used on every call, so equal input gives equal output.
		rc4.initWithKey("android_id", key);
		rc4.process(bytes, 0);
		return ByteEncoder.encode(bytes);
	}
    
    /**
     * Copies the key, overwrites its first bytes with the bytes of extra and
     * runs the key schedule on the result
     *
     * @param extra Bytes written over the start of the key
     * @param key Represents the key
     *
     */
    public void initWithKey(String extra, byte[] key) 
    {
      byte[] keyTemp= new byte[key.length];
      System.arraycopy(key, 0, keyTemp, 0, key.length);
      byte[] keyB= extra.getBytes();
      // extra must not be longer than the key, or arraycopy throws; an empty key throws in
      // keySchedule.
      System.arraycopy(keyB, 0, keyTemp, 0, keyB.length);
      keySchedule(keyTemp);		 // part of the KSA	
    }

    /**
     * initializes the state array, S. The initial values of S rage from 0 to
     * 255.  The key is then used to transpose the value of the S array
     *
     * @param keyBytes This byte array represents the key
     *
     */
    public synchronized void keySchedule(byte[] keyBytes) 
    {
	int keyIndex = 0;
        int j = 0;

	//initialize array is state
	if(state == null){
		state = new byte[256];
	}
	
	for(int i = 0; i < 256; i++)
	{
	     state[i] = (byte)i;
        }
	
	for(int i = 0; i < 256; i++)
	{
	     // The key byte is made unsigned. The signed state byte still gives the right value after
	     // masking, e.g. -1 + 255 = 254, as 255 + 255 = 510 & 0xFF = 254.
	     j += state[i] + (keyBytes[keyIndex] & 0XFF);
	     j = j & 0XFF;
	     int swap = state[i];
	     state[i] = state[j]; 
	     state[j] = (byte)swap;
	     keyIndex++;
	     keyIndex = keyIndex % keyBytes.length; 	
        }
    }

    /**
     * Executes the RC4 algorithm.  A pseudo-random stream is created, and the
     * XOR operation is performed on the data read in.  This is self-inverting
     * and is used for both encryption and decryption
     *
     * @param message byte array, processed in place. 
     * @param offset index of the first byte to process; processing stops
     * before index message.length - offset.
     *
     */
    public synchronized void process(byte[] message, 
				     int offset) 
    {
    	// Without a key schedule the message is returned unchanged.
    	if(state==null) return;
    	
        int streamByte = 0;

	if(keystream == null){
	     keystream = new byte[256];
	}

	//clone, not reference
	System.arraycopy(state, 0, keystream, 0, 256);
	iIndex = 0;
	jIndex = 0;

	int end = message.length - offset;
	for(int i = offset; i < end; i++)
        {
	    iIndex = (iIndex + 1) & 0XFF; //keeps less than 256
	    jIndex = (jIndex + ((keystream[iIndex]) & 0XFF)) & 0XFF; 

	    int swap= keystream[iIndex];
	    keystream[iIndex] = keystream[jIndex];  
	    keystream[jIndex] = (byte)swap;
	    int streamIndex = (keystream[iIndex] + (keystream[jIndex] & 0XFF))& 0XFF;
	    streamByte= keystream[streamIndex];
	    
	    // XOR with the same stream restores the input, so a second process call with the same key
	    // decrypts.
	    message[i] = (byte) (message[i] ^ streamByte);
	}    

    }
}
