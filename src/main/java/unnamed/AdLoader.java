/*
 * Downloads a banner ad as one or more images, and keeps a generated activation code with a trial
 * use count in record 1 of the Raider store. Ads flow from selectAd through fetchAd to loadImages,
 * which chooses a GIF decoder or a plain image decode from the response content type. saveRecord
 * writes the record as code:trial-tried. getActivationStatus and ensureRecord read it back by
 * splitting on the first colon and the first dash. Errors are logged rather than thrown, except
 * inside loadImages.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Random;

import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class AdLoader  {

	private static Random random = new Random();

    private static void log ( String text )
    {
         RaiderMIDlet.log.append( text+"\n");
    }

    /**
     * Any download or decode failure is logged and gives null, so callers must handle a missing
     * ad.
     */
    private static Ad fetchAd()
    {
        Ad ad = null;
        String url = "http://click.buzzcity.net/click.php?partnerid=YOUR_PARTNER_ID";
        String imgUrl = "http://ads.buzzcity.net/show.php?partnerid=YOUR_PARTNER_ID";
        try {
            Image[] images = loadImages(imgUrl);
            ad = new Ad(url, images);
        } catch (Exception e) {
            log(e.toString());
        }
        return ad;
    }

    public static Ad selectAd(String profile, int delay) {
        Ad ad = null;

        int adSelect = 0;

		log("adSelect = "+adSelect);
		ad =  fetchAd();
        return ad;
    }

	private static String generateCode() {
		char[] letters = new char[26];
		char[] codes = new char[8];

		for (int i=0; i<letters.length; i++) letters[i] = (char)(65+i);
		for (int i=0; i<codes.length; i++) {
			int random_letter_index = random.nextInt();
			// A negative draw is negated before the modulo; for example -27 becomes 27 and then 1,
			// which picks B from the A to Z table.
			if (random_letter_index<0) random_letter_index = -random_letter_index;
			random_letter_index %= 26;
			codes[i] = letters[random_letter_index];
		}
		return "RD"+new String(codes);
	}

	/**
	 * Each character after the first two becomes one decimal digit: its code divided by ten plus
	 * its code modulo eight, keeping the last digit. For example A (65) gives 6 + 1 = 7, and Z
	 * (90) gives 9 + 2 = 11, so 1.
	 */
	public static String checksumDigits(String text) {
		String digits = text.substring(2);
		char[] c = digits.toCharArray();
		int[] n = new int[c.length];
		String code = "";
		for (int i=0; i<c.length; i++) {
			n[i] = (c[i]>=10?c[i]/10:0)+c[i]%8;
			code += String.valueOf(n[i]-(n[i]/10)*10);
		}
		return code;
	}

	// returns "OK", "TRIAL" or the stored activation code
    public static String getActivationStatus(boolean check_for_trial) {
		// OK is returned on first run, when the stored trial field is not the trial marker, and
		// after any exception.
		String activation_type = "OK";
		try {
			byte[] data = new byte[100];
			RecordStore rs = RecordStore.openRecordStore("Raider", true);
			log("ACTIVATION_TYPE has: "+rs.getNumRecords()+" record");
			if (rs.getNumRecords()<=0) { // the first time run
				String activate=generateCode();
				String trial="########";
				int tried = 0;
				// save activation info
				rs.closeRecordStore();
				// The store is closed first because saveRecord reopens it; a new record starts the
				// count at one use.
				saveRecord(activate, trial, 1); // tried 1 time
				checksumDigits(activate);
			}
			else {
				// The record is read into a 100-byte buffer; for example RDABCDEFGH:########-3
				// splits into the code, the trial marker and a count of 3.
				int n = rs.getRecord(1, data, 0);
				String read = new String(data, 0, n);
				int sepIndex = read.indexOf(":");
				int dashIndex = read.indexOf("-");
				String activate = read.substring(0, sepIndex);
				String trial = read.substring(sepIndex+1, dashIndex);
				int tried = Integer.parseInt(read.substring(dashIndex+1));
				rs.closeRecordStore();
				if (trial.equals("########")) {
					if (tried>=50) {
						// trial used up
						activation_type = activate;
					}
					else {
						// Only a trial check spends a use, by saving the incremented count; 50 or
						// more uses return the code instead.
						if (check_for_trial) {
							tried ++;
							saveRecord(activate, trial, tried);
							activation_type = "TRIAL";
						}
						else { // just showed string activate status only
							activation_type = activate;
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure, such as a malformed record, sets the MIDlet's activated flag and leaves
			// the result at OK.
			RaiderMIDlet.activated = true;
		    log(e.toString());
		}
		return activation_type;
	}

	// save activation code and trial status
	public static void saveRecord(String code, String trial, int tried) {
		try {
			RecordStore rs = RecordStore.openRecordStore("Raider", true);
			String info = code+":"+trial+"-"+tried;
			byte[] data = info.getBytes();
			// An empty store gets its first record, which takes id 1; otherwise record 1 is
			// overwritten, so one record holds all state.
			if (rs.getNumRecords()==0) rs.addRecord(data, 0, data.length);
			else rs.setRecord(1, data, 0, data.length);
			rs.closeRecordStore();

		} catch (Exception e) {
		    log(e.toString());
		}
	}

	/**
	 * Resets the use count to zero only when the store holds exactly one record still carrying the
	 * trial marker.
	 */
	public static void ensureRecord() {
		try {
			byte[] data = new byte[100];
			RecordStore rs = RecordStore.openRecordStore("Raider", true);
			if (rs.getNumRecords()==1) {
				int n = rs.getRecord(1, data, 0);
				String read = new String(data, 0, n);
				int sepIndex = read.indexOf(":");
				int dashIndex = read.indexOf("-");
				String activate = read.substring(0, sepIndex);
				String trial = read.substring(sepIndex+1, dashIndex);
				int tried = Integer.parseInt(read.substring(dashIndex+1));
				rs.closeRecordStore();
				if (trial.equals("########")) saveRecord(activate, trial, 0);
			}
		} catch (Exception e) {
		    log(e.toString());
		}
	}

    // downloads an ad image; animated GIFs yield one image per frame
    private static Image[] loadImages(String url) throws Exception {
		Image[] images = null;
		HttpConnection c = null;
		DataInputStream is = null;

		try {
			c = (HttpConnection)UnAds.open(url);
			int status = c.getResponseCode();
			// A 200 or 302 response is read as the image body; any other status is raised as an
			// IOException.
			if (status == HttpConnection.HTTP_OK || status == HttpConnection.HTTP_MOVED_TEMP) {
				int len = (int)c.getLength();
				String type = c.getType();
				log("loadImage status="+status+" type="+type+" len="+len);
				String ext;
				if (type.equals("image/png")) {
					ext = ".png";
				} else if (type.equals("image/jpeg")) {
					ext = ".jpg";
				} else if (type.equals("image/gif")) {
					ext = ".gif";
				} else {
					ext = ".jpg";
				}

				is = c.openDataInputStream();
				// a GIF is decoded straight from the stream; other images with no length are read to
				// the end below
				if (len <= 0 && ext.equals(".gif")) {
					// A GIF with no declared length falls back to the bytes available right now.
					len = is.available();
				}

				if (len > 0) {
					if (ext.equals(".gif")) {
						log ("GifDecoder");
						GifDecoder decoder = new GifDecoder();
						if(is==null) log("is is null");
						int ret = decoder.read(is);
						int frameCount = decoder.getFrameCount();
						log("status="+ret+" frameCount="+frameCount);
						// Each decoded frame fills one element, so an animated GIF yields several
						// images.
						images = new Image[frameCount];
						for ( int j = 0; j < frameCount; j++) {
							images[j] = decoder.getFrame(j);
						}
					} else {
						byte[] data = new byte[len];
						is.readFully(data);
						images = new Image[1];
						images[0] = Image.createImage(data, 0, data.length);
					} // if ext.equals
				} // if len > 0

				else { // not readable info about length
					// With no usable length, bytes are read one at a time until end of stream into
					// a fixed buffer, and only the count read is decoded.
					byte[] data = new byte[40960]; // 40 kB in-memory load
					boolean reading = true;
					byte b = 0;
					int count=0;
					while (reading) {
						try {
							b = is.readByte();
						} catch (EOFException ex) {
							reading = false;
						}
						if (reading) data[count++] = b;
					}
					log("count="+count);
					images = new Image[1]; // single image only
					images[0] = Image.createImage(data, 0, count);
				}
			} // if ok
			else {
				throw new IOException("HTTP Response Code = " + status );
			}
		} finally {
			if (is != null) {
				is.close();
			}
			if (c != null) {
				c.close();
			}
		}

		return images;
	}

}
