/*
 * Finds groups of visually similar photos with an average hash. Each photo's micro thumbnail is
 * shrunk to 8x8 and turned into gray values, and each pixel at or above the mean becomes a 1 bit
 * of a 64-bit fingerprint. groupSimilar first stores fingerprints on the photos that have a
 * thumbnail, then clusters photos whose fingerprints differ in fewer than 5 bits. Photos placed in
 * a group are removed from the caller's list, so that list shrinks during the call.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import manager.lhy.com.filemanager.model.bean.Group;
import manager.lhy.com.filemanager.model.bean.Photo;

public class PhotoGrouper {

    private static final String TAG = PhotoGrouper.class.getSimpleName();

    public static List<Group> groupSimilar(Context context, List<Photo> photos) {
        computeFingerprints(context, photos);
        List<Group> groups = new ArrayList<>();
        for (int i = 0; i < photos.size(); i++) {
            Photo photo = photos.get(i);
            List<Photo> similars = new ArrayList<>();
            // Only the anchor photo of each candidate group is reset to unselected.
            photo.setSelect(false);
            similars.add(photo);
            // Each later photo is compared only with anchor photo i, not with other group members.
            // A match is removed from the list, and j steps back because the removal shifts the
            // next photo into index j.
            for (int j = i + 1; j < photos.size(); j++) {
                Photo other = photos.get(j);
                if (hammingDistance(photo.getFinger(), other.getFinger()) < 5) {
                    similars.add(other);
                    photos.remove(other);
                    j--;
                }
            }
            // A photo with no close match forms no group; only groups with two or more photos are
            // returned.
            if (similars.size() > 1) {
                Group group = new Group();
                group.setPhotos(similars);
                groups.add(group);
            }
        }
        return groups;
    }

    private static void computeFingerprints(Context context, List<Photo> photos) {
        for (Photo photo : photos) {
            final Bitmap mini = MediaStore.Images.Thumbnails.getThumbnail(
                    context.getContentResolver(),
                    photo.getId(),
                    MediaStore.Images.Thumbnails.MICRO_KIND,
                    null
            );
            if (mini != null) {
                // Scaling to 8x8 with filtering gives the 64 pixels the hash needs. Both bitmaps
                // are recycled once the fingerprint is stored.
                Bitmap result = Bitmap.createScaledBitmap(mini, 8, 8, true);
                photo.setFinger(computeFingerprint(result));
                mini.recycle();
                result.recycle();
            }
        }
    }

    private static long computeFingerprint(Bitmap bitmap) {
        double[][] matrix = toGrayMatrix(bitmap);
        double avg = average(matrix);
        return buildHash(matrix, avg);
    }

    /**
     * 构建hash值
     *
     * @param matrix 平均像素矩阵
     * @param avg    各个像素点灰度平均值
     * @return hash值
     */
    private static long buildHash(double[][] matrix, double avg) {
        int width = matrix[0].length;
        int height = matrix.length;
        long hash = 0;
        byte[] res = new byte[height * width];
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                // The matrix is indexed by x then y. A pixel becomes 1 when it is at or above the
                // mean, filling res column by column; the 0/1 string is only logged.
                if (matrix[i][j] >= avg) {
                    res[i * height + j] = 1;
                    builder.append("1");
                } else {
                    res[i * height + j] = 0;
                    builder.append("0");
                }
            }
        }
        Log.d(TAG, "getFingerPrint: " + builder.toString());
        long lowBit = 0;
        long highBit = 0;
        for (int i = 0; i < 64; i++) {
            if (i < 32) {
                // The bit pattern is read in reverse into a low and a high half; res holds only 0
                // or 1. Long shifts, so bit 31 does not turn negative and borrow from the high half.
                lowBit += (long) res[63 - i] << i;
            } else {
                highBit += (long) res[63 - i] << (i - 32);
            }
        }
        // After joining, res[k] sits at bit 63 - k, so res[0] is the sign bit. The sign does no
        // harm because hashes are only XORed.
        hash = (highBit << 32) + lowBit;
        return hash;
    }

    /**
     * 计算灰度平均值
     *
     * @param matrix 像素矩阵
     * @return 灰度平均值
     */
    private static double average(double[][] matrix) {
        int width = matrix[0].length;
        int height = matrix.length;
        int sum = 0;
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                sum += matrix[i][j];
            }
        }
        return sum / (width * height);
    }

    /**
     * 将图片转为灰度矩阵
     *
     * @param bitmap 8x8的缩略图
     * @return 8x8的灰度矩阵
     */
    private static double[][] toGrayMatrix(Bitmap bitmap) {
        double[][] matrix = new double[8][8];
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                double gray = luminance(bitmap.getPixel(i, j));
                matrix[i][j] = gray;
            }
        }
        return matrix;
    }

    /**
     * 计算每个像素的灰度
     *
     * @param pixel 单个像素点值
     * @return 灰度值
     */
    private static double luminance(int pixel) {
        // Weighted gray from an ARGB int: green 0.59, red 0.3, blue 0.11. White gives 255 and
        // opaque black gives 0.
        return ((pixel >> 8) & 0xFF) * 0.59 + ((pixel >> 16) & 0xFF) * 0.3 + (pixel & 0xFF) * 0.11;
    }

    private static int hammingDistance(long n, long m) {
        int distance = 0;
        long xor = n ^ m;
        while (xor != 0) {
            distance++;
            // Clearing the lowest set bit on each pass counts the set bits: 1011 XOR 0001 = 1010
            // takes two passes, giving distance 2.
            xor &= (xor - 1);
        }
        return distance;
    }

}
