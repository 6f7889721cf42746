package mmsl.GetPrintableImage;

/**
 * Error-diffusion (Floyd-Steinberg) of gray pixels (0 dark .. 0xff light) to the set number of
 * levels, packed into the printer raster: one row after another, ceil(width / 8) bytes a row, the
 * leftmost pixel in the top bit, a set bit for a dark dot.
 */
public class diffuse {

    private boolean colorDither = false;
    private int levels = 2;

    public diffuse() {
    }

    public void setColorDither(boolean colorDither) {
        this.colorDither = colorDither;
    }

    public void setLevels(int levels) {
        this.levels = levels < 2 ? 2 : levels;
    }

    public int[] convertToPrint(int[] pix, int width, int height) {
        int[] gray = new int[width * height];
        for (int i = 0; i < gray.length; i++) {
            gray[i] = pix[i] & 0xff;
        }
        int step = 255 / (levels - 1);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                int old = Math.max(0, Math.min(255, gray[i]));
                int quant = Math.round((float) old / step) * step;
                gray[i] = quant;
                int err = old - quant;
                if (err == 0) {
                    continue;
                }
                if (x + 1 < width) {
                    gray[i + 1] += err * 7 / 16;
                }
                if (y + 1 < height) {
                    if (x > 0) {
                        gray[i + width - 1] += err * 3 / 16;
                    }
                    gray[i + width] += err * 5 / 16;
                    if (x + 1 < width) {
                        gray[i + width + 1] += err / 16;
                    }
                }
            }
        }
        int bytesPerRow = (width + 7) / 8;
        int[] raster = new int[bytesPerRow * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (gray[y * width + x] < 128) {
                    raster[y * bytesPerRow + x / 8] |= 0x80 >> (x % 8);
                }
            }
        }
        return raster;
    }
}
