package com.nortaro.xfa.library.abif;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Algorithms (compressors) to be used during reading and writing 
 * Raw Data entries.
 */
public class DataCompressor 
{

	/**
	 * Stores raw data
	 */
	public static final int kCODEC_NONE = 0;
	
	/**
	 * Stores data using the default compression
	 * algorithm for ABIF files.
	 */
	public static final int kCODEC_DEFAULT = kCODEC_NONE;
	
	/**
	 * Uses the LongData default compression
	 * scheme for ABIF files.
	 */
	public static final int kCODEC_LONGDATA = 1;
	
	/**
	 * Deflates a buffer of uncompressed data to a compressed byte array.
	 */
	public static byte[] compressByteArray( byte[] input ) 
	{
		byte[] output = null;
		
		try 
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GZIPOutputStream gout = new GZIPOutputStream( out );
			// A null input fails here on input.length, before any compression.
			gout.write( input, 0, input.length );
			// finish writes the remaining compressed data and the gzip trailer. Without it
			// toByteArray would return an incomplete stream.
			gout.finish();
			output = out.toByteArray();
			gout.close();
		}  
		catch( IOException ex ) 
		{
			// shouldn't happen !
			return null;
		}

        return output;	
	}
	
	/** 
	 * Inflates a buffer of compressed data to uncompressed form in a byte array.
	 */
	public static byte[] uncompressByteArray( byte[] input ) 
	{
        byte[] output = null;
        
		try {
			ByteArrayInputStream bin = new ByteArrayInputStream( input );
			// Input that is not in gzip format fails here, and the method returns null.
			GZIPInputStream gin = new GZIPInputStream( bin );
			ByteArrayOutputStream bout = new ByteArrayOutputStream(); 
			int bufferSize = 5*1024;
			byte[] packetBuf = new byte[ bufferSize ];

			while( true ) {
				int byteCount = gin.read( packetBuf );
				// read returns -1 only at the end of the stream. A zero count just loops again.
				if( byteCount < 0 )
				{
					break;
				}

				bout.write( packetBuf, 0, byteCount );
			}
			gin.close();
			output = bout.toByteArray();
			bout.close();
		}  catch( IOException ex ) {
			// shouldn't happen !
			return null;
		}
		
		return output;
	}
	
	/**
	 * Performs delta-encoding on an int array.
	 */
	public static int[] deltaEncoding( int[] input )
	{
		if ( input == null )
		{
			return null;
		}
		
		int len = input.length;
		int[] encoded = new int[len];
		
		if ( len == 0 )
		{
			return encoded;
		}
		
		// first value is raw
		encoded[0] = input[0];
		
		if ( len == 1 )
		{
			return encoded;
		}
		
		// for all else, save delta (v[i]-v[i-1])
        for ( int ii=1; ii < len; ii++ )
        {
        	// Example: {10, 12, 15} encodes to {10, 2, 3}. An int overflow wraps, and decoding
        	// wraps back to the original value.
        	encoded[ii] = input[ii] - input[ii-1];
        }
        
        return encoded;
	}
	
	/**
	 * Performs delta-encoding on a double array.
	 */
	public static double[] deltaEncoding( double[] input )
	{
        if ( input == null )
        {
            return null;
        }
        
        int len = input.length;
        double[] encoded = new double[len];
        
        if ( len == 0 )
        {
            return encoded;
        }
        
        // first value is raw
        encoded[0] = input[0];
        
        if ( len == 1 )
        {
            return encoded;
        }
        
        // for all else, save delta (v[i]-v[i-1])
        for ( int ii=1; ii < len; ii++ )
        {
            // Double subtraction can round, so decoding may differ from the input in the last
            // bits.
            encoded[ii] = input[ii] - input[ii-1];
        }
        
        return encoded;		
	}
	
	/**
	 * Performs delta-decoding on an int array.
	 */
	public static int[] deltaDecoding( int[] encoded )
	{
        if ( encoded == null )
        {
            return null;
        }
        
        int len = encoded.length;
        int[] decoded = new int[len];
        
        if ( len == 0 )
        {
            return decoded;
        }
        
        // first value is raw
        decoded[0] = encoded[0];
        
        if ( len == 1 )
        {
            return decoded;
        }
        
        // for all else, add delta to previous decoded value
        for ( int ii=1; ii < len; ii++ )
        {
            // Each value is rebuilt from the previous decoded value, so {10, 2, 3} gives {10, 12,
            // 15}. One wrong delta shifts every value after it.
            decoded[ii] = encoded[ii] + decoded[ii-1];
        }
        
        return decoded;		
	}
	
	/**
	 * Performs delta-decoding on a double array.
	 */
	public static double[] deltaDecoding( double[] encoded )
	{
        if ( encoded == null )
        {
            return null;
        }
        
        int len = encoded.length;
        double[] decoded = new double[len];
        
        if ( len == 0 )
        {
            return decoded;
        }
        
        // first value is raw
        decoded[0] = encoded[0];
        
        if ( len == 1 )
        {
            return decoded;
        }
        
        // for all else, add delta to previous decoded value
        for ( int ii=1; ii < len; ii++ )
        {
            // Rounding errors from each addition build up along the array.
            decoded[ii] = encoded[ii] + decoded[ii-1];
        }
        
        return decoded;		
	}	
	
	/**
	 * Methods to help convert all to data to loaded data (int)
	 * or output data (short) depending on the size of the values.
	 */
	public static int[] shortArrayToLongArray( short[] d )
	{
		if ( d == null )
		{
			return null;
		}
		
		int[] r = new int[d.length];
		
		for ( int ii=0; ii < d.length; ii++ )
		{
			// Widening from short to int keeps every value, including negative ones.
			r[ii] = d[ii];
		}
		
		return r;
	}
	
	/**
	 * Methods to help convert all to data to loaded data (int)
	 * or output data (short) depending on the size of the values.
	 */
	public static short[] longArrayToShortArray( int[] d )
	{
        if ( d == null )
        {
            return null;
        }
        
        // The result holds at most Short.MAX_VALUE elements.
        int endexc = (d.length > Short.MAX_VALUE)? 
        	Short.MAX_VALUE : d.length;
        
        short[] r = new short[endexc];
        
        for ( int ii=0; ii < r.length; ii++ )
        {
        	// Values outside the short range are clamped rather than wrapped: 40000 becomes 32767
        	// and -40000 becomes -32768.
        	if ( d[ii] > Short.MAX_VALUE )
        	{
        		r[ii] = Short.MAX_VALUE;
        	}
        	else if ( d[ii] < Short.MIN_VALUE )
        	{
        		r[ii] = Short.MIN_VALUE;
        	}
        	else
        	{
        		r[ii] = (short) d[ii];
        	}
        }
        
        return r;		
	}	
}
