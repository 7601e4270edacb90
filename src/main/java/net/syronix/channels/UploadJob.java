/*
 * Holds one upload's settings and state, including a volatile cancel flag.
 */
package net.syronix.channels;

import java.io.FileInputStream;

public class UploadJob
	{
	FileInputStream input;
	String mime;
	long messageId = 0;
	int size = 0;
	int flags = 0;

	volatile boolean canceled = false;
	Runnable exec;

	final String getFileName()
		{
		// The two longs are added before concatenation, so id 5 gives
		// "-9223372036854775803.outcome".
		return messageId + Long.MIN_VALUE + ".outcome";
		}

	boolean writeToDisk = true;
	boolean compress = true;
	}
