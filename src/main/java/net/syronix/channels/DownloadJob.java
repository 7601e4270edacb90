package net.syronix.channels;

import java.io.File;

public class DownloadJob
	{
	File output;
	long messageId = 0;
	int size = 0;
	// Bytes present so far; the engine updates it while it downloads.
	int readed = 0;
	boolean internalUse = false;
	boolean checkSdCard = false;

	volatile boolean canceled = false;
	Runnable exec;

	final String getFileName()
		{
		// Like UploadJob: id 5 gives "-9223372036854775803.income".
		return messageId + Long.MIN_VALUE + ".income";
		}
	}
