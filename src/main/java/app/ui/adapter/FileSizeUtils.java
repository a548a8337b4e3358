/*
 * Measures a file or a whole directory tree in bytes and turns byte counts into readable text or
 * into a chosen unit, always stepping by 1024 between units. getSizeInUnit, getFileSize and
 * formatFileSize share one path: a directory is summed recursively through getDirectorySize,
 * anything else goes through getFileLength, and any exception leaves the size at 0. formatBytes
 * and formatSizeAuto force '.' as the decimal separator, while FileSize uses the default locale's
 * symbols.
 */
package app.ui.adapter;

import android.util.Log;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * 获取文件大小的工具类
 */

public class FileSizeUtils {

    private static final String TAG = FileSizeUtils.class.getSimpleName();

    /**
     * 获取文件指定文件的大小
     */
    public static double getSizeInUnit(String filePath, int unitType) {
        long blockSize = 0;
        try {
            File file = new File(filePath);
            if (file.isDirectory()) {
                blockSize = getDirectorySize(file);
            } else {
                blockSize = getFileLength(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "获取文件大小失败!" + e.toString() + "   " + filePath);
        }
        // A failure falls through with blockSize 0, so errors and empty files both give 0.0.
        return convertUnit(blockSize, unitType);
    }

    /**
     * 获取文件指定文件的大小
     */
    public static Long getFileSize(String filePath) {
        long blockSize = 0;
        try {
            File file = new File(filePath);
            if (file.isDirectory()) {
                blockSize = getDirectorySize(file);
            } else {
                blockSize = getFileLength(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "获取文件大小失败!" + e.toString() + "   " + filePath);
        }
        return blockSize;
    }

    /**
     * 获取指定文件大小
     */
    public static String formatFileSize(String filePath) {
        File file = new File(filePath);
        long blockSize = 0;
        try {
            if (file.isDirectory()) {
                blockSize = getDirectorySize(file);
            } else {
                blockSize = getFileLength(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "获取文件大小失败!");
        }
        return formatBytes(blockSize);
    }

    /**
     * 获取指定文件大小，文件不存在时会创建它
     */
    public static long getFileLength(File file) throws Exception {
        long size = 0;
        if (file.exists()) {
            size = file.length();
        } else {
            // The new file is empty, so it counts as 0 bytes; an IOException from createNewFile
            // goes up to the caller.
            file.createNewFile();
            Log.i(TAG, "获取文件大小不存在!");
        }
        return size;
    }

    /**
     * 获取指定文件夹大小
     */
    public static long getDirectorySize(File f) throws Exception {
        long size = 0;
        // A null listing means the folder cannot be read and counts as 0. One child that throws
        // aborts the whole sum, so the public callers report 0 for the entire tree.
        File flist[] = f.listFiles();
        if (flist != null) {
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getDirectorySize(flist[i]);
                } else {
                    size = size + getFileLength(flist[i]);
                }
            }
        }
        return size;
    }


    /**
     * 转换文件大小
     */
    public static String formatBytes(long fileS) {
        DecimalFormat df = new DecimalFormat("#0.00");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(symbols);
        String fileSizeString = "";
        // Zero is handled on its own so it prints "0B" instead of "0.00B". Anything from 1024³
        // bytes upward stays in GB. Example: 1536 is under 1048576, so 1536/1024 = 1.5 gives
        // "1.50KB".
        if (fileS != 0) {
            if (fileS < 1024) {
                fileSizeString = df.format((double) fileS) + "B";
            } else if (fileS < 1048576) {
                fileSizeString = df.format((double) fileS / 1024) + "KB";
            } else if (fileS < 1073741824) {
                fileSizeString = df.format((double) fileS / 1048576) + "MB";
            } else {
                fileSizeString = df.format((double) fileS / 1073741824) + "GB";
            }
        } else {
            fileSizeString = "0B";
        }

        return fileSizeString;
    }

    /**
     * Divides by the power of 1024 that the unit code selects; any other code gives 0. Example:
     * 3145728 with unit 3 gives 3.0. The size arrives as a float, so a long from getSizeInUnit is
     * first rounded to about seven significant digits.
     */
    public static double convertUnit(float size, int unit) {
        DecimalFormat df = new DecimalFormat("#0.00");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(symbols);

        double result = 0;
        // 1: B, 2: KB, 3: MB, 4: GB
        switch (unit) {
            case 1:
                result = size;
                break;

            case 2:
                result = (double) size / 1024;
                break;

            case 3:
                result = (double) size / 1048576;
                break;

            case 4:
                result = (double) size / 1073741824;
                break;

            default:
                break;
        }

        return result;
    }

    /**
     * Uses the largest of GB, MB and KB in which the value reaches 0.01, with a space before the
     * unit. Example: 5000000 is 0.0047 GB, which is too small, then 4.77 MB, giving "4.77 MB".
     */
    public static String formatSizeAuto(float capacity) {
        DecimalFormat df = new DecimalFormat("#0.00");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(symbols);

        String result = "0 KB";
        double tempCapacity = 0;

        // 首先判断空间
        tempCapacity = (double) capacity / (1024 * 1024 * 1024);
        if (tempCapacity < 0.01) {
            tempCapacity = (double) capacity / (1024 * 1024);
            // Values under 0.01 MB step down to KB; only a capacity of 0 prints "0 KB".
            if (tempCapacity < 0.01) {
                tempCapacity = (double) capacity / 1024;
                if (tempCapacity == 0) {
                    result = "0 KB";
                } else {
                    result = df.format(tempCapacity) + " KB";
                }
            } else {
                result = df.format(tempCapacity) + " MB";
            }
        } else {
            result = df.format(tempCapacity) + " GB";
        }

        return result;
    }

    /**
     * Uses whole-number long division by the largest power of 1024 not above the value, then
     * rounds to three decimals (mode 4 is BigDecimal.ROUND_HALF_UP). Example: 1536 / 1024 = 1,
     * which gives 1.0. No unit is returned, and values under 1024 are kept as they are.
     */
    public static float toScaledFloat(long value) {
        if (value >= 1024) {
            if (value < (1024 * 1024)) {
                value = value / 1024;
            } else if (value < (1024 * 1024 * 1024)) {
                value = value / (1024 * 1024);
            } else {
                value = value / (1024 * 1024 * 1024);
            }
        }

        BigDecimal bg = new BigDecimal(value);
        return bg.setScale(3, 4).floatValue();
    }

    /**
     * The TB and PB bounds use long literals because 1024⁴ overflows int; 1024³ still fits.
     * Example: 3221225472 reaches 1024³, which gives value 3.0 with unit "GB".
     */
    public static FileSize toFileSize(long value) {
        FileSize fileSize = null;
        if (value >= (1024L * 1024L * 1024L * 1024L * 1024L)) {
            double newValue = value / (double) (1024L * 1024L * 1024L * 1024L * 1024L);
            fileSize = new FileSize(newValue, "PB");
        } else if (value >= (1024L * 1024L * 1024L * 1024L)) {
            double newValue = value / (double) (1024L * 1024L * 1024L * 1024L);
            fileSize = new FileSize(newValue, "TB");
        } else if (value >= (1024 * 1024 * 1024)) {
            double newValue = value / (double) (1024 * 1024 * 1024);
            fileSize = new FileSize(newValue, "GB");
        } else if (value >= (1024 * 1024)) {
            double newValue = value / (double) (1024 * 1024);
            fileSize = new FileSize(newValue, "MB");
        } else if (value >= 1024) {
            double newValue = value / (double) (1024);
            fileSize = new FileSize(newValue, "KB");
        } else {
            fileSize = new FileSize(value, "B");
        }

        return fileSize;
    }

    /**
     * Holds a value and its unit label in public fields. Both methods below print two decimals.
     */
    public static class FileSize {
        public double value;
        public String unit;

        public FileSize(double value, String unit) {
            this.value = value;
            this.unit = unit;
        }

        public String formatValue() {
            DecimalFormat df = new DecimalFormat("0.00");
            return df.format(value);
        }

        @Override
        public String toString() {
            DecimalFormat df = new DecimalFormat("0.00");
            return df.format(value) + unit;
        }
    }
}
