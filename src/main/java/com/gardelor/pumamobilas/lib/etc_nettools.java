/*
 * Sends and receives strings over a socket with a handshake: the sender writes an AES-encrypted
 * header naming the payload's UTF-8 byte length, waits for "+OK" or "+Tamam", then writes the
 * payload, while receiveString reads that header, answers "+OK" and reads exactly that many bytes.
 * receiveList builds on receiveString to parse a JSON array of strings and check its trailing
 * count marker. An unexpected reply, empty read, zero length or early end of stream raises an
 * exception.
 */
package com.gardelor.pumamobilas.lib;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;

import org.json.JSONArray;

public class etc_nettools {

	// Key for encrypting the length header
	private static final String strScanningKey = "SCANNING_KEY_PLACEHOLDER";
	
	public static void sendString(Socket pSocket, String pString) throws Throwable {
		byte[] sndArray = pString.getBytes("UTF-8");
		String sndString = "PUMA Data.Length=" + sndArray.length;
		sndString = aes.encrypt(sndString, strScanningKey);
		byte[] sndHeader = sndString.getBytes("UTF-8");

		OutputStream os = pSocket.getOutputStream();
		InputStream is = pSocket.getInputStream();
		os.write(sndHeader);

		byte[] buffer = new byte[100];
		// The reply comes from a single read of at most 100 bytes and must match one of the two
		// replies exactly.
		int readBytes = is.read(buffer);
		if (readBytes > 0) {
			String gelenRet = new String(buffer, "UTF-8").substring(0, readBytes);
			if (gelenRet.equals("+OK") || gelenRet.equals("+Tamam")) {
				os.write(sndArray);
			} else { throw new Exception(); }
		} else { throw new Exception(); }
	}

	public static String receiveString(Socket pSocket) throws Throwable {
		InputStream is = pSocket.getInputStream();
		OutputStream os = pSocket.getOutputStream();

		byte[] buffer = new byte[100];
		int readBytes = is.read(buffer);
		if (readBytes > 0) {
			String gelen = new String(buffer, "UTF-8").substring(0, readBytes);

			gelen = aes.decrypt(gelen, strScanningKey);

			if (gelen.startsWith("PUMA Data.Length=")) {
				// 17 is the length of the "PUMA Data.Length=" prefix, so "PUMA Data.Length=250"
				// yields 250.
				int gelenInt = Integer.parseInt(gelen.substring(17));
				String strD = "";
				if (gelenInt > 0) {
					os.write("+OK".getBytes("UTF-8"));
					ByteArrayOutputStream bufferD = new ByteArrayOutputStream();
					byte[] chunkD = new byte[8192];
					int gelenD = 0;
					while (gelenD < gelenInt) {
						// No read asks for more than the bytes still expected, so anything after
						// the payload stays in the stream.
						int readD = is.read(chunkD, 0, Math.min(chunkD.length, gelenInt-gelenD));
						if (readD < 0) { throw new Exception(); }
						bufferD.write(chunkD, 0, readD);
						gelenD += readD;
					}
					if (gelenD == gelenInt) {
						strD = new String(bufferD.toByteArray(), "UTF-8");
					}
				} else { throw new Exception(); }
				return strD;
			} else { throw new Exception(); }
		} else { throw new Exception(); }
	}

	public static ArrayList<String> receiveList(Socket pSocket, String pListName, String pError) throws Throwable {
		String gelenArr = etc_nettools.receiveString(pSocket);
		ArrayList<String> result = null;
		if (!gelenArr.startsWith(pError)) {
			// JSON den datalist ya çevir
			JSONArray spListJson = new JSONArray(gelenArr);
			result = new ArrayList<String>();
			for (int i = 0; i < spListJson.length(); i++) {
				result.add(spListJson.getString(i));
			}
			// Listenin doğruluğunu teyit et
			String sonStr = result.get(result.size()-1);
			// The last element must be the list name, a colon and the count of the other elements,
			// so ["a","b","X:2"] with pListName X gives [a, b]; otherwise null is returned, as it
			// is when the reply starts with pError.
			if (sonStr.equals(pListName + ":" + (result.size()-1))) {
				result.remove(result.size()-1);
			} else { result = null; }
		}
		return result;
	}

}
