package mmsl.GetPrintableImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;

public class GetPrintableImage {

    private int[] prnRasterImg;
    /**
     * Static, so every instance shares the value set by the most recent GetPrintableArray call.
     */
    private static int image_luma;
    private int image_width, image_height; // Store the final bitmap width and height that will be printed on printer

    /**
     * Scales the bitmap, maps every pixel to 0xff or 0 and passes the result to diffuse. It also
     * sets the sizes returned by getPrintWidth and getPrintHeight.
     */
    public int[] GetPrintableArray(Context context, int Width, Bitmap bitmap_In)
    {
        Bitmap bitmap = GetscaledImage(context, Width, bitmap_In);
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            bitmap = JPEGtoRGB888(bitmap);
        }

        image_luma = getBrightnessLevel(bitmap);
        System.out.println("Brightness : " + image_luma);

        /*copy the pixels into a new bitmap and set up the diffuser that
         converts the monochrome data into printer raster bytes*/
        Bitmap dbbmp = floydStein(bitmap);
        diffuse dd = new diffuse();
        dd.setColorDither(false);
        dd.setLevels(2);

        Bitmap dBitmap = Bitmap.createBitmap(dbbmp.getWidth(), dbbmp.getHeight(), Bitmap.Config.ARGB_8888); // You can change A,R,G,B,Alpha configuration.
        Canvas canvas = new Canvas(dBitmap);

        //set font
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(18);
        canvas.drawBitmap(dbbmp, 0, 0, paint);

        int width = dBitmap.getWidth();
        int height = dBitmap.getHeight();
        System.out.println("Width : " + width + " Height : " + height);
        int[] pixels = new int[width * height];
        dBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        System.out.println("DBMP Config : " + dBitmap.getConfig().name());
        // Bytes per printed row, rounded up: 385 px gives 48 full bytes plus 1 for the leftover
        // pixel, so 49.
        image_width = width / 8;
        if (width % 8 != 0) {
            image_width++;
        }
        image_height = height;
        System.out.println("DBMP width : " + width + " Height : " + height);
        // The array is row-major with image_width (bytes per row) entries per row and image_height
        // rows, as the printer frame announces them.
        prnRasterImg = dd.convertToPrint(createRawMonochromeData(pixels), width, height);
        return prnRasterImg;
    }

    private int[] createRawMonochromeData(int[] dbbmp) {
        int[] pixels = new int[dbbmp.length];
        int A, R, G, B;
        for (int y = 0; y < dbbmp.length; y++) {
            A = Color.alpha(dbbmp[y]);
            R = Color.red(dbbmp[y]);
            G = Color.green(dbbmp[y]);
            B = Color.blue(dbbmp[y]);

            double gray = (0.2989 * R + 0.5870 * G + 0.1140 * B);
            // Weighted luma. Only values above 128 become 0xff, so mid-gray 128 maps to 0.
            pixels[y] = (int) gray > 128 ? 0xff : 0;
        }
        return pixels;
    }

    /**
     * Set only by GetPrintableArray, so this stays 0 until that method has run.
     */
    public int getPrintWidth() {
        return image_width;
    }

    public int getPrintHeight() {
        return image_height;
    }

    private Bitmap GetscaledImage(Context context, int printWidth, Bitmap bbmp) {

        int width = bbmp.getWidth();
        int height = bbmp.getHeight();
        // Scale factor that maps the image width onto printWidth: a 1000 px wide image at
        // printWidth 384 gives 0.384, and a printWidth of 0 gives 0 so bitmap creation throws.
        float Ratio = (float) printWidth / width;

        // create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bitmap

        matrix.postScale(Ratio, Ratio);
        return Bitmap.createBitmap(bbmp, 0, 0, width, height, matrix, true);
    }

    private Bitmap JPEGtoRGB888(Bitmap bmp) {
        int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        Bitmap mybitmp = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888); // You can change A,R,G,B,Alpha configuration.
        mybitmp.setPixels(pixels, 0, mybitmp.getWidth(), 0, 0, mybitmp.getWidth(), mybitmp.getHeight());
        return mybitmp;
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size holding bmp's pixels unchanged.
     */
    public static Bitmap floydStein(Bitmap bmp) {
        Bitmap dbImg;

        int[] pixels;

        int w = bmp.getWidth();

        int h = bmp.getHeight();

        pixels = new int[w * h];

        dbImg = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888); // You can change A,R,G,B,Alpha configuration.
        System.out.print(bmp.getConfig().name());

        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        diffuse dd = new diffuse();
        dd.setColorDither(false);
        dd.setLevels(2);

        dbImg.setPixels(pixels, 0, w, 0, 0, w, h);
        return dbImg;
    }

    //get average birghtness level value
    private int getBrightnessLevel(Bitmap bmp) {
        long total = 0;
        long luma;
        final int w = bmp.getWidth();
        final int h = bmp.getHeight();
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        final int NUM_PIXELS = pixels.length;
        for (int n = 0; n < NUM_PIXELS; n++) {
            // Plain mean of R, G and B with alpha ignored, e.g. pure red (255, 0, 0) gives 85.
            luma = (((pixels[n] & 0x00FF0000) >> 16) + ((pixels[n] & 0x0000FF00) >> 8) + (pixels[n] & 0x000000FF)) / 3;
            total += luma;
        }
        return (int) (total / NUM_PIXELS);
    }
}
