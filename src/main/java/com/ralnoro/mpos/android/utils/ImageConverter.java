/*
 * Turns a Bitmap into a hex string of one bit per pixel, set for dark pixels, preceded by a size
 * header. printImageBitmap and saveImageBitmap floor the width to a multiple of 8 and size both
 * buffers from it. They then fill pixelBits with fillBitBuffer and pack it with packBits, so
 * fillBitBuffer must run first on the same width and height; the two differ only in their header.
 * createBlackAndWhite stands apart and returns a thresholded copy.
 */
package com.ralnoro.mpos.android.utils;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

public class ImageConverter {

	private static final String TAG = "BitmapConvertor";
	private int width;
	private int height;
	private byte[] pixelBits;
	private byte[] packedBits;
	private ProgressDialog progressDialog;
	private String hexResult = "";
	private String unusedHex;

	public String printImageBitmap(Bitmap mBitmap) {

		Bitmap bitmap = mBitmap;

		/**
		 * The image width must be a multiple of 8 pixels
		 * */
		this.width = bitmap.getWidth();
		this.height = bitmap.getHeight();
		if (this.width % 8 != 0) {
			// Drops the rightmost columns: a width of 100 becomes 96, so each row packs into 12
			// bytes and size stays divisible by 8 for packBits.
			this.width = (width / 8) * 8;
		}

		int size = this.width * this.height;

		pixelBits = new byte[size];
		packedBits = new byte[size / 8];

		fillBitBuffer(bitmap, this.width, this.height);

		byte[] b = packBits();
		// Four-byte header: width in bytes, a zero byte, height, another zero byte; the casts keep
		// only the low 8 bits, so a height of 300 is written as 44.
		hexResult += DataTypeConverter.byteToHexString((byte) (this.width / 8));
		hexResult += DataTypeConverter.byteToHexString((byte) 0);
		hexResult += DataTypeConverter.byteToHexString((byte) this.height);
		hexResult += DataTypeConverter.byteToHexString((byte) 0);
		hexResult += DataTypeConverter.byteArrayToHexString(b);

		return hexResult;
	}

	public String saveImageBitmap(Bitmap mBitmap) {

		Bitmap bitmap = mBitmap;

		/**
		 * The image width must be a multiple of 8 pixels
		 * */
		this.width = bitmap.getWidth();
		this.height = bitmap.getHeight();
		if (this.width % 8 != 0) {
			this.width = (width / 8) * 8;
		}

		int size = this.width * this.height;

		pixelBits = new byte[size];
		packedBits = new byte[size / 8];

		fillBitBuffer(bitmap, this.width, this.height);

		byte[] b = packBits();
		// Two-byte header here: width in bytes, then height, with no zero bytes between.
		hexResult += DataTypeConverter.byteToHexString((byte) (this.width / 8));
		hexResult += DataTypeConverter.byteToHexString((byte) this.height);
		hexResult += DataTypeConverter.byteArrayToHexString(b);

		return hexResult;
	}

	public Bitmap createBlackAndWhite(Bitmap src) {
		int width = src.getWidth();
		int height = src.getHeight();

		Bitmap bmOut = Bitmap.createBitmap(width, height, src.getConfig());
		int A, R, G, B;
		int pixel;

		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				pixel = src.getPixel(x, y);
				A = Color.alpha(pixel);
				R = Color.red(pixel);
				G = Color.green(pixel);
				B = Color.blue(pixel);
				int gray = (int) (0.2989 * R + 0.587 * G + 0.114 * B);

				// A gray of exactly 128 turns black here, while fillBitBuffer leaves that pixel's
				// bit unset.
				if (gray > 128)
					gray = 255;
				else
					gray = 0;

				bmOut.setPixel(x, y, Color.argb(A, gray, gray, gray));
			}
		}
		return bmOut;
	}

	private void fillBitBuffer(Bitmap bitmap, int width, int height) {

		try {
			int counter = 0;
			for (int i = 0; i < height; i++) {
				for (int j = 0; j < width; j++) {

					int pixel = bitmap.getPixel(j, i);

					int red = Color.red(pixel);
					int green = Color.green(pixel);
					int blue = Color.blue(pixel);

					int gray = (int) ((0.2989 * red) + (0.5870 * green) + (0.1140 * blue));

					// Luminance below 128 counts as dark and sets the bit.
					if (gray < 128) {
						pixelBits[counter] = 1;
					} else {
						pixelBits[counter] = 0;
					}
					counter++;
				}
				// ---in case width was originally not multiple of 8---
				if (this.width > width) {
					for (int x = width; x < this.width; x++) {
						pixelBits[counter] = 1;
						counter++;
					}
				}

			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	private byte[] packBits() {
		int pos = 0;

		for (int i = 0; i < pixelBits.length; i += 8) {
			byte val = pixelBits[i];
			// ---prepare a byte---
			for (int k = 1; k < 8; k++) {
				// Shifts earlier pixels up, so the first pixel of each group lands in the top bit:
				// pixels 1,0,0,0,0,0,0,1 give 0x81.
				val = (byte) ((val << 1) | (pixelBits[i + k]));
			}
			packedBits[pos] = val;
			pos++;
		}

		return packedBits;
	}

}
