/*
 * Drives a card reader through a UsbCardReader. Most requests are framed by buildFrame and written
 * by writeData. readFrame rebuilds the reply from chunks whose first byte gives the chunk's
 * length, then checks the length field and XOR checksum; readResponse strips the frame's header
 * and last byte. Most replies end in a two-byte status kept in the public statusCode and
 * translated through resultCodes. openDevice must run before any I/O, because it creates the
 * transport every exchange uses; closeDevice unregisters its receiver. The lookup maps are built
 * at field initialisation by classes given this instance.
 */
package com.zenrinia.sscarddriver;

import android.content.Context;

import com.zenrinia.sscarddriver.usb.UsbCardReader;

import java.util.HashMap;

public class SSCardDriver {
	/**
	 * errorMessages feeds getErrorMessage; resultCodes turns a status word into a result where 0
	 * means success. commandCodes and cardCommandCodes turn public codes into the command byte to
	 * send; retryCommandCodes only gates readWithCode.
	 */
	private final HashMap<Integer, String> errorMessages = new ErrorMessages(
			this);
	private final HashMap<Integer, Integer> resultCodes = new StatusCodeMap(
			this);
	private final HashMap<Integer, Integer> commandCodes = new LengthMap(this);
	private final HashMap<Integer, Integer> retryCommandCodes = new FlagMap(
			this);
	private final HashMap<Integer, Integer> cardCommandCodes = new CodeMap(this);
	private UsbCardReader transport;
	/**
	 * The two status bytes combine high byte first, e.g. 0x12 0x34 give 4660. When no status was
	 * read, it holds the negative read result.
	 */
	public int statusCode;
	private byte[] lastFrame;
	private Context context;

	public SSCardDriver(Context context) {
		this.context = context;
	}

	/**
	 * XORs length bytes from offset; returns 0 when the array is shorter than length. readSector's
	 * call XORs indices 4 to 8 of its 10-byte request.
	 */
	private byte xorChecksum(byte[] data, int offset, int length) {
		if (data.length < length) {
			return 0;
		}
		byte sum = 0;
		for (int i = 0; i < length; i++) {
			sum ^= data[i + offset];
		}
		return sum;
	}

	/**
	 * Takes the last two reply bytes as the status and returns the data length without them. With
	 * fewer than two bytes it returns -6, so a negative error from readResponse also becomes -6.
	 * An unmapped status becomes RESULT_ERR_53.
	 */
	private int transceive(byte[] payload, int commandCode, byte[] output,
			int timeout) {
		byte[] request = buildFrame(commandCode, payload, payload.length);
		int bytesRead = readResponse(context, request, output, timeout);

		if (bytesRead < 2) {
			return -6;
		}

		statusCode = (output[bytesRead - 2] & 0xff) * 256
				+ (output[bytesRead - 1] & 0xff);

		if (mapResultCode(statusCode) != 0) {
			return mapResultCode(statusCode);
		}

		return bytesRead - 2;
	}

	// Frame layout: length, command, payload length (2 bytes), payload, XOR checksum
	private byte[] buildFrame(int command, byte[] payload, int payloadLength) {
		// The frame has payloadLength + 5 bytes, and byte 0 is the checksum's index truncated to 8
		// bits. A 3-byte payload gives an 8-byte frame with 7 in byte 0 and the checksum at index
		// 7.
		byte[] frame = new byte[payloadLength + 4 + 1];
		int frameLength = payloadLength + 3 + 1;
		frame[0] = (byte) (frameLength & 0xff);
		frame[1] = (byte) (command & 0xff);
		frame[2] = (byte) ((payloadLength >> 8) & 0xff);
		frame[3] = (byte) (payloadLength & 0xff);
		// The checksum covers only the payload, not the header bytes.
		byte checksum = 0;
		for (int i = 0; i < payloadLength; i++) {
			frame[i + 4] = payload[i];
			checksum ^= payload[i];
		}
		frame[frameLength] = checksum;
		return frame;
	}

	private int mapResultCode(int code) {
		return (resultCodes.get(code) != null) ? resultCodes.get(code)
				: DriverConstants.RESULT_ERR_53;
	}

	private String toHexString(byte[] array, int length) {
		String ret = new String();
		if (array != null) {
			for (int i = 0; i < length; ++i) {
				ret += ((Integer.toHexString((array[i] < 0) ? array[i] + 256 : array[i]).length() == 1) ? "0" + Integer
						.toHexString((array[i] < 0) ? array[i] + 256 : array[i])
						: Integer.toHexString((array[i] < 0) ? array[i] + 256
								: array[i])) + " ";
			}
			ret = ret.toUpperCase();
		}
		return ret;
	}

	/**
	 * Both conversions use the platform default charset.
	 */
	public static String bytesToString(byte[] buffer) {
		return (buffer == null) ? null : new String(buffer);
	}

	public static byte[] stringToBytes(String str) {
		return (str == null) ? null : str.getBytes();
	}

	/**
	 * The data length is bytes 1-2; the data starts at index 3 and the checksum byte follows it.
	 * Length 4 means data at 3-6 and checksum at 7; a buffer shorter than length + 4 fails.
	 */
	private Boolean verifyChecksum(byte[] responseBuffer) {
		int dataLength = (responseBuffer[1] & 0xff) * 256
				+ (responseBuffer[2] & 0xff);
		if (responseBuffer.length < dataLength + 4) {
			return false;
		}

		byte checksum = 0;
		for (int i = 0; i < dataLength; i++) {
			checksum ^= responseBuffer[i + 3];
		}

		return checksum == responseBuffer[1 + dataLength + 2];
	}

	/**
	 * Byte is signed, so values from 0x80 up are negative and pass the sector check. The 10-byte
	 * request is written as is, not through buildFrame.
	 */
	public int readSector(byte sector, byte block, byte[] responseBuffer) {
		if (sector > 1) {
			return DriverConstants.RESULT_ERR_14;
		}
		byte[] requestBuffer = new byte[10];
		requestBuffer[6] = sector;
		requestBuffer[7] = block;
		requestBuffer[9] = xorChecksum(requestBuffer, 4, 5);

		int result = readResponse(context, requestBuffer, responseBuffer, 200);
		// Results below 2 are stored in statusCode and returned unchanged.
		if (result > 1) {
			statusCode = (responseBuffer[result - 2] & 0xff) * 256
					+ (responseBuffer[result - 1] & 0xff);
			return result - 2;
		}
		statusCode = result;
		return result;
	}

	/**
	 * Codes missing from commandCodes return RESULT_ERR_23 without any I/O; known ones send an
	 * empty payload with a 1000 ms timeout.
	 */
	public int execCommand(int commandCode, byte[] responseBuffer) {
		byte[] requestBuffer = new byte[0];

		if (commandCodes.get(commandCode) == null) {
			return DriverConstants.RESULT_ERR_23;
		}

		commandCode = commandCodes.get(commandCode);
		return transceive(requestBuffer, commandCode, responseBuffer, 1000);
	}

	/**
	 * Only a status that resultCodes maps to 0 reaches the resend checks. A first status byte of
	 * 0x6c puts the second byte into parameters[4] of the caller's array, then rebuilds and
	 * resends. Any first byte other than 0x61 ends with the data length.
	 */
	public int executeWithRetry(int commandCode, byte[] parameters,
			byte[] responseBuffer) {
		byte[] requestBuffer = new byte[0];
		int result;

		if (cardCommandCodes.get(commandCode) == null) {
			return DriverConstants.RESULT_ERR_23;
		}

		do {
			int payloadLength = parameters.length;
			byte[] frame = buildFrame(cardCommandCodes.get(commandCode), parameters, payloadLength);
			// lastFrame[4] is the first payload byte, or the checksum 0 when parameters is empty.
			lastFrame = frame;
			// These command bytes get a longer timeout
			if ((lastFrame[4] & 0xff) == 0xdc || (lastFrame[4] & 0xff) == 0xd6
					|| (lastFrame[4] & 0xff) == 0xb0 || (lastFrame[4] & 0xff) == 0xb2) {
				result = readResponse(context, frame, responseBuffer, 6000);
			} else {
				result = readResponse(context, frame, responseBuffer, 1500);
			}

			// Under two bytes there is no status, so the read result itself is stored and
			// returned.
			if (result <= 1) {
				statusCode = result;
				return result;
			}

			statusCode = (responseBuffer[result - 2] & 0xff) * 256
					+ (responseBuffer[result - 1] & 0xff);
			if (mapResultCode(statusCode) != 0) {
				return mapResultCode(statusCode);
			}

			if (responseBuffer[result - 2] == 0x61) {
				requestBuffer[4] = responseBuffer[result - 1];
				parameters = requestBuffer;
			} else if (responseBuffer[result - 2] == 0x6c) {
				parameters[4] = responseBuffer[result - 1];
			} else {
				return result - 2;
			}

		} while (result > 0);
		return result;
	}

	/**
	 * Writes the request unframed. The frame from readFrame loses its first 5 bytes and its last
	 * byte, e.g. 20 bytes read give 14 bytes copied from index 5. A readFrame result below 6 is
	 * returned as is, -5 means output is too small, and -11 means the write failed.
	 */
	public int readResponse(Context context, byte[] requestBuffer,
			byte[] output, int timeout) {
		byte[] bytes = new byte[1256];
		int dataLength = -6;

		UsbCardReader reader = transport;
		if (reader.writeData(context, requestBuffer)) {
			int length = readFrame(bytes, timeout);
			if (length < 6) {
				dataLength = length;
			} else {
				int outputLength = length - 6;

				if (output.length >= outputLength) {
					System.arraycopy(bytes, 5, output, 0, outputLength);
					dataLength = outputLength;
				} else {
					dataLength = -5;
				}
			}
		} else {
			dataLength = -11;
		}

		return dataLength;
	}

	/**
	 * Sends five zero bytes unframed; lastFrame gets a framed copy only after the exchange. With
	 * two or more reply bytes the status goes to statusCode and 0 is returned.
	 */
	public int readText(String textFormat) {
		byte[] responseBuffer = new byte[256];
		byte[] payload = new byte[5];

		int bytesRead = readResponse(context, payload, responseBuffer, 200);
		lastFrame = buildFrame(1, payload, 5);

		if (bytesRead > 1) {
			statusCode = (responseBuffer[bytesRead - 2] & 0xff) * 256
					+ (responseBuffer[bytesRead - 1] & 0xff);
			int length = bytesRead - 2;
			if (length > 60) {
				length = 60;
			}
			byte[] data = new byte[length];
			System.arraycopy(responseBuffer, 3, data, 0, data.length);
			bytesToString(data);

			return 0;
		}
		statusCode = bytesRead;
		return bytesRead;
	}

	/**
	 * Reader type 2 gets one exchange with an empty payload. Other readers concatenate two data
	 * parts and return their total. On a failure readWithCode(6) runs, which overwrites
	 * responseBuffer, and the failing exchange's error is returned.
	 */
	public int readBlockData(byte[] responseBuffer) {
		byte[] requestBuffer = new byte[0];
		int type;

		if (transport.getReaderType() == 2) {
			type = transceive(requestBuffer, 2, responseBuffer, 600);
			if(type >= 0) return type;
		} else {
			// Two blocks are read, their number in byte 3 (0, then 1).
			requestBuffer = new byte[4];
			final byte[] blockData = new byte[300];
			int length = transceive(requestBuffer, 2, blockData, 300);
			if(length < 0) {
				readWithCode(6, responseBuffer);
				return length;
			}
			// responseBuffer must hold both parts, or System.arraycopy throws.
			System.arraycopy(blockData, 0, responseBuffer, 0, length);
			requestBuffer[3] = 1;
			type = transceive(requestBuffer, 2, blockData, 300);
			if(type >= 0) {
				System.arraycopy(blockData, 0, responseBuffer, length, type);
				return type+length;
			}
		}
		readWithCode(6, responseBuffer);
		return type;
	}

	/**
	 * Reads chunks until 3 bytes give the 16-bit length in bytes 1-2, then until 4 + length bytes,
	 * e.g. 14 bytes for length 10. Returns -6 when a read yields nothing, -5 for a chunk or length
	 * that does not fit, and -15 on a checksum mismatch. Otherwise it returns the bytes collected,
	 * which can exceed 4 + length.
	 */
	public int readFrame(byte[] frameBuffer, int timeout) {
		byte[] responseBuffer = new byte[100];
		int bytesRead = 0;
		int index = 0;
		while (bytesRead < 3) {
			UsbCardReader reader = transport;
			int length = reader.readData(context, responseBuffer, timeout);
			if (length <= 0) {
				return -6;
			}

			// The length byte is signed, so a value of 0x80 or more is negative and fails the
			// bounds check.
			int chunkLength = responseBuffer[0];
			if (!isChunkInBounds(chunkLength, responseBuffer, frameBuffer, index)) {
				return -5;
			}
			bytesRead += chunkLength;
			System.arraycopy(responseBuffer, 1, frameBuffer, index,
					chunkLength);
			index += chunkLength;
		}

		int frameLength = (frameBuffer[1] & 0xff) * 256
				+ (frameBuffer[2] & 0xff);

		if (3 + frameLength > frameBuffer.length || frameLength < 0) {
			return -5;
		}

		while (bytesRead < 4 + frameLength) {
			UsbCardReader reader = transport;
			int length = reader.readData(context, responseBuffer, timeout);
			if (length <= 0) {
				return -6;
			}

			int chunkLength = responseBuffer[0];
			if (!isChunkInBounds(chunkLength, responseBuffer, frameBuffer, index)) {
				return -5;
			}
			bytesRead += chunkLength;
			System.arraycopy(responseBuffer, 1, frameBuffer, index,
					chunkLength);
			index += chunkLength;
		}

		if (!verifyChecksum(frameBuffer)) {
			return -15;
		}
		return bytesRead;
	}

	private boolean isChunkInBounds(int chunkLength, byte[] source,
			byte[] target, int index) {
		return chunkLength >= 0 && chunkLength <= source.length - 1
				&& index >= 0 && index + chunkLength <= target.length;
	}

	/**
	 * Unknown codes get the text "未知的错误代码:" (unknown error code) followed by the number.
	 */
	public final String getErrorMessage(int errorCode) {
		String msg = new String();
		msg = errorMessages.get(errorCode);
		if (msg != null) {
			return msg;
		}
		return  "未知的错误代码:" + String.valueOf(errorCode);
	}

	/**
	 * Requires openDevice first; returns 0 once unregistering completes.
	 */
	public int closeDevice() {
		transport.unregisterUsbReceiver(context);
		return 0;
	}

	/**
	 * Each call replaces the transport with a new reader and registers its receiver.
	 * ensurePermission is called only when findReader returns 1.
	 */
	public void openDevice() {
		transport = new UsbCardReader();
		transport.registerUsbReceiver(context);
		UsbCardReader reader = transport;
		if (reader.findReader(context) == 1) {
			reader = transport;
			reader.ensurePermission(context);
		}
    }

	/**
	 * Accepts bytes 32 to 126; negative bytes are rejected.
	 */
	public boolean isPrintable(byte value) {
		return (value > 31 && value < 127) ? true : false;
	}

	/**
	 * Presence is tested in retryCommandCodes, but the byte sent comes from commandCodes, so code
	 * must be a key of both maps.
	 */
	public int readWithCode(int code, byte[] responseBuffer) {
		byte[] parameter = new byte[0];
		if (retryCommandCodes.get(code) == null) {
			return DriverConstants.RESULT_ERR_23;
		}
		return transceive(parameter, commandCodes.get(code), responseBuffer, 200);
	}

	/**
	 * Like readResponse, but it copies the whole frame from index 0, header and checksum included,
	 * and turns any negative readFrame result into -11.
	 */
	public int readFixedResponse(Context context, byte[] requestBytes, byte[] output, int timeout) {
		byte[] bytes = new byte[256];
		int length = -6;

		UsbCardReader reader = transport;
		if (reader.writeData(context, requestBytes)) {
			length = readFrame(bytes, timeout);

			if (length < 0) {
				length = -11;
			} else if (output.length >= length) {
				System.arraycopy(bytes, 0, output, 0, length);
			} else {
				length = -5;
			}
			
		} else {
			length = -11;
		}

		return length;
	}
	
	/**
	 * text must not be null. It is cut to 32 bytes, not characters, and follows an 8-byte header
	 * with a trailing zero. For example, "AB" gives 11 bytes, with 8 in byte 2 and 3 in byte 7. It
	 * returns 0 once a status is read.
	 */
	public int writeText(String text) {
		byte[] responseBuffer = new byte[256];
		byte[] commandParams = new byte[8];
		byte[] textBytes = stringToBytes(text);
		int textLength = textBytes.length;
		byte[] data;


		if (textLength > 32) {
			textLength = 32;
		}

		data = new byte[8 + textLength + 1];
		System.arraycopy(commandParams, 0, data, 0, 8);
		System.arraycopy(textBytes, 0, data, 8, textLength);
		data[8 + textLength] = 0;
		data[1] = 0;
		data[2] = (byte) (5 + textLength + 1);
		data[7] = (byte) (1 + textLength);

		lastFrame = buildFrame(1, data, data.length);

		int result = readResponse(context, lastFrame, responseBuffer, 200);
		if (result > 1) {
			statusCode = (responseBuffer[result - 2] & 0xff) * 256
					+ (responseBuffer[result - 1] & 0xff);
			return 0;
		}
		statusCode = result;
		return result;
	}

	/**
	 * Sends an empty request unframed and returns the data length without the two status bytes.
	 */
	public int readStatus(byte[] responseBuffer) {
		byte[] payload = {};
		int bytesRead = readResponse(context, payload, responseBuffer, 200);

		if (bytesRead > 1) {
			statusCode = (responseBuffer[bytesRead - 2] & 0xff) * 256
					+ (responseBuffer[bytesRead - 1] & 0xff);
			return bytesRead - 2;
		}

		statusCode = bytesRead;
		return bytesRead;
	}

	/**
	 * The reply stays in a local buffer, so only the length or the error reaches the caller; on
	 * error readWithCode(6) is sent.
	 */
	public int readInfo() {
		byte[] payload = {};
		byte[] responseBuffer = new byte[60];
		int bytesRead = transceive(payload, 2, responseBuffer, 2000);

		if (bytesRead < 0) {
			readWithCode(6, responseBuffer);
		}

		return bytesRead;
	}
}
