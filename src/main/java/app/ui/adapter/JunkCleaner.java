/*
 * Measures and deletes storage junk through static methods that share state between calls.
 * getProgramCacheSize sums the cache sizes of installed apps through the hidden
 * getPackageSizeInfo, reached by reflection. getExternalDataSize collects leftover Android/data
 * folders that no installed package owns. The four MediaStore scans collect temp, cache, log and
 * thumbnail files into tempFiles. getTempFilesSize must run before the other three scans, because
 * it creates the list they append to. deleteTempFiles and deleteCacheDirs then delete whatever the
 * last scans collected, and freeStorage asks the system to trim storage.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.database.Cursor;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class JunkCleaner {
	/**
	 * Filled by the MediaStore scans and emptied only when getTempFilesSize replaces it;
	 * deleteTempFiles deletes each entry.
	 */
	private static ArrayList<File> tempFiles;
	/**
	 * Running byte total that the asynchronous package-stats callbacks add to through
	 * setCacheSize.
	 */
	private static float cacheSize;
	private static float dataSize;
	/**
	 * Snapshot of cacheSize taken after each package request; getProgramCacheSize converts and
	 * returns this snapshot.
	 */
	private static float cacheTotal;
	//调用了隐藏的系统api
	private static Method packageSizeMethod;
	private static Method freeStorageMethod;
	private static int retryCount = 5;
	private static String currentProcessName = null;
	/**
	 * Replaced on each getExternalDataSize call and read by deleteCacheDirs.
	 */
	private static ArrayList<File> appCacheDirs;

	/**
	 * Returns the value it stores, which lets the stats callback add to the total in a single
	 * expression.
	 */
	public static float setCacheSize(float cacheSize) {
		JunkCleaner.cacheSize = cacheSize;
		return cacheSize;
	}

	public static float getCacheSize() {
		return JunkCleaner.cacheSize;
	}

	/**
	 * Requests stats for each installed app and adds every successful callback's positive
	 * cacheSize into the static total. Callbacks may arrive asynchronously, so after each request
	 * the method sleeps 30 ms and then copies cacheSize into cacheTotal. The result therefore
	 * counts only callbacks that came in before the last copy. It returns the converted 0 when the
	 * hidden method cannot be found.
	 */
	public static float getProgramCacheSize(Context context, ObjectCallback callback) {
		//获取到全部程序的Cache大小
		cacheTotal = 0;
		cacheSize = 0;

		try {
			if (packageSizeMethod == null) {
				packageSizeMethod = context.getPackageManager().getClass()
						.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		// Without the reflective method there is nothing to query, so the method returns the
		// converted zero total.
		if (packageSizeMethod == null) {
			return (float) FileSizeUtils.convertUnit(cacheTotal, 3);
		}

		List<ApplicationInfo> list = context.getPackageManager().getInstalledApplications(PackageManager.GET_ACTIVITIES | PackageManager.GET_UNINSTALLED_PACKAGES);

		try {
			for (final ApplicationInfo app : list) {

				if (callback != null) {
					callback.onObject(app.className);
				}

				packageSizeMethod.invoke(context.getPackageManager(), app.packageName,
						new IPackageStatsObserver.Stub() {
							@Override
							public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
								if (succeeded && pStats.cacheSize > 0) {
									// Cache sizes of zero or less, and failed lookups, are
									// skipped, so only real cache adds to the total.
									JunkCleaner.setCacheSize(getCacheSize() + pStats.cacheSize);
								}
							}
						});
				currentProcessName = app.processName;
				cacheTotal = cacheSize;
				// Gives pending callbacks time to add their sizes before the next request and the
				// next snapshot.
				SystemClock.sleep(30);
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		Log.i("fileclearUtils", "getProgramCache: "+ cacheTotal);
		return (float) FileSizeUtils.convertUnit(cacheTotal, 3);
	}

	//sd카드/Android/data/ 폴더의 크기 측정
	public static float getExternalDataSize(Context context, ObjectCallback callback) {
		// Sizes build on the static dataSize, which is reset at the start of each call.
		dataSize = 0;
		String path = Environment.getExternalStorageDirectory() + "/Android/data";

		// Installed package names, used below to skip folders that still belong to an installed
		// app.
		List<String> packageNames = FileUtils.getInstalledPackageNames(context);
		//把需要删除的缓存目录保存起来
		appCacheDirs = new ArrayList<>();

		String name;

		File dataRoot = new File(path);
		File[] files = dataRoot.listFiles();
		// A missing or unreadable folder gives null from listFiles, and the method then returns
		// the converted 0.
		if (files != null && files.length > 0) {

			for (File file :
					files) {

				if (null != callback){
					callback.onObject(file.getAbsolutePath());
				}

				name = file.getName();

				//접두사를 통해 패키지명인지 판별
				if (!packageNames.contains(name) && !name.startsWith(".") && name.startsWith("com.")) {
					appCacheDirs.add(file);
					// Adds the folder's size, measured in unit 1 of FileSizeUtils, to the static
					// running total.
					dataSize = (float) FileSizeUtils.getSizeInUnit(file.getAbsolutePath(), 1) + dataSize;
				}

			}

		}

		return (float) FileSizeUtils.convertUnit(dataSize, 3);
	}

		//임시파일
		public static float getTempFilesSize(Context context, ObjectCallback callback,ResultCallback resultCallback,ScanCallback scanCallback) {
		/**==================================================================================
		 * 获取临时文件大小
		 ==================================================================================
		 */
		//.temp/Temp结尾的文件都是缓存文件
			System.out.println("time1----->"+System.currentTimeMillis());
		// Starts a fresh list; the cache, log and thumbnail scans that follow append to this same
		// list.
		tempFiles = new ArrayList<>();
		float totalSize = 0;
		// scanCallback is optional and only ever receives progress 0.
		if (scanCallback != null){
			scanCallback.onProgress(0);
			System.out.println("time3----->"+System.currentTimeMillis());
		}
		String projection[] = {
				MediaStore.Files.FileColumns.DATA,//路径
				MediaStore.Files.FileColumns.SIZE //文件大小
		};

		// Asks MediaStore for the path and size of every external file whose path ends in ".temp"
		// or ".Temp".
		Cursor query = context.getContentResolver().query(
				MediaStore.Files.getContentUri("external"),
				projection,
				"(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.temp'" + " or " +
						MediaStore.Files.FileColumns.DATA + " LIKE '%.Temp'" + ")",
				null,
				null
		);
		int dataIndex = query.getColumnIndex(MediaStore.Files.FileColumns.DATA);
		int sizeIndex = query.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
			System.out.println("time2----->"+System.currentTimeMillis());
		if (query != null) {
			while (query.moveToNext()) {
				String absolutePath = query.getString(dataIndex);//获取路径

				String displayPath = FileUtils2.getDisplayPath(absolutePath);
				// Every matching path is reported to callback, whether or not it turns out to be
				// deletable, so callback must not be null.
				callback.onObject(displayPath);

				// Only deletable files are queued for deletion and counted toward the returned
				// size; their sizes come from the MediaStore SIZE column.
				if (FileUtils2.isDeletable(absolutePath)) {
					tempFiles.add(new File(absolutePath));
					long size = query.getLong(sizeIndex);//文件大小
					totalSize += (float)size;
				}
			}
				// Signals completion once, after all rows are read, and it needs a non-null
				// resultCallback.
				resultCallback.onResult("junk");
				System.out.println("time4----->"+System.currentTimeMillis());

		}
			totalSize = (float) FileSizeUtils.convertUnit(totalSize, 3);
			return totalSize;
	}
	/**
	 * cache文件
	 */
	public static float getCacheFilesSize(Context context, ObjectCallback callback, ResultCallback resultCallback, ScanCallback scanCallback) {
		//cache结尾的文件都是缓存文件
		System.out.println("time1----->"+System.currentTimeMillis());
		float totalSize = 0;
		if (scanCallback != null){
			scanCallback.onProgress(0);
			System.out.println("time3----->"+System.currentTimeMillis());
		}
		String projection[] = {
				MediaStore.Files.FileColumns.DATA,//路径
				MediaStore.Files.FileColumns.SIZE //文件大小
		};

		// Matches paths that end in "cache" or "Cache", with no dot required, so a file named
		// "imagecache" also matches.
		Cursor query = context.getContentResolver().query(
				MediaStore.Files.getContentUri("external"),
				projection,
				"(" + MediaStore.Files.FileColumns.DATA + " LIKE '%cache'" + " or " +
						MediaStore.Files.FileColumns.DATA + " LIKE '%Cache'" + ")",
				null,
				null
		);
		int dataIndex = query.getColumnIndex(MediaStore.Files.FileColumns.DATA);
		int sizeIndex = query.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
		System.out.println("time2----->"+System.currentTimeMillis());
		if (query != null) {
			while (query.moveToNext()) {
				String absolutePath = query.getString(dataIndex);//获取路径

				String displayPath = FileUtils2.getDisplayPath(absolutePath);
				callback.onObject(displayPath);

				if (FileUtils2.isDeletable(absolutePath)) {
					// Appends to the list created by getTempFilesSize, so that method has to be
					// called first.
					tempFiles.add(new File(absolutePath));
					long size = query.getLong(sizeIndex);//文件大小
					totalSize += (float)size;
				}
			}
			resultCallback.onResult("junk");
			System.out.println("time4----->"+System.currentTimeMillis());
		}
		totalSize = (float) FileSizeUtils.convertUnit(totalSize, 3);
		return totalSize;
	}


	public static float getLogFilesSize(Context context, ObjectCallback callback,ResultCallback resultCallback,ScanCallback scanCallback) {
		//log结尾的文件都是日志文件
		System.out.println("time1----->"+System.currentTimeMillis());
		float totalSize = 0;
		if (scanCallback != null){
			scanCallback.onProgress(0);
			System.out.println("time3----->"+System.currentTimeMillis());
		}
		String projection[] = {
				MediaStore.Files.FileColumns.DATA,//路径
				MediaStore.Files.FileColumns.SIZE //文件大小
		};

		// In LIKE, '_' stands for any one character, so '%_log' matches paths that '%log' already
		// matches; together the patterns select paths ending in "log" or "logs".
		Cursor query = context.getContentResolver().query(
				MediaStore.Files.getContentUri("external"),
				projection,
				"(" + MediaStore.Files.FileColumns.DATA + " LIKE '%log'" + " or " +
						MediaStore.Files.FileColumns.DATA + " LIKE '%.log'" + " or " +
						MediaStore.Files.FileColumns.DATA + " LIKE '%logs'" + " or " +
						MediaStore.Files.FileColumns.DATA + " LIKE '%_log'" + ")",
				null,
				null
		);
		int dataIndex = query.getColumnIndex(MediaStore.Files.FileColumns.DATA);
		int sizeIndex = query.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
		System.out.println("time2----->"+System.currentTimeMillis());
		if (query != null) {
			while (query.moveToNext()) {
				String absolutePath = query.getString(dataIndex);//获取路径

				String displayPath = FileUtils2.getDisplayPath(absolutePath);
				callback.onObject(displayPath);

				if (FileUtils2.isDeletable(absolutePath)) {
					tempFiles.add(new File(absolutePath));
					long size = query.getLong(sizeIndex);//文件大小
					totalSize += (float)size;
				}
			}
			resultCallback.onResult("junk");
			System.out.println("time4----->"+System.currentTimeMillis());
		}
		totalSize = (float) FileSizeUtils.convertUnit(totalSize, 3);
		return totalSize;
	}
	public static float getThumbnailSize(Context context, ObjectCallback callback,ResultCallback resultCallback,ScanCallback scanCallback) {
		//.thumbnails和.prenew结尾的文件都是缓存文件
		System.out.println("time1----->"+System.currentTimeMillis());
		float totalSize = 0;
		if (scanCallback != null){
			scanCallback.onProgress(0);
			System.out.println("time3----->"+System.currentTimeMillis());
		}
		String projection[] = {
				MediaStore.Files.FileColumns.DATA,//路径
				MediaStore.Files.FileColumns.SIZE //文件大小
		};

		// Matches paths ending in ".thumbnails" or ".prenew".
		Cursor query = context.getContentResolver().query(
				MediaStore.Files.getContentUri("external"),
				projection,
				"(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.thumbnails'" + " or " +
						MediaStore.Files.FileColumns.DATA + " LIKE '%.prenew'" + ")",
				null,
				null
		);
		int dataIndex = query.getColumnIndex(MediaStore.Files.FileColumns.DATA);
		int sizeIndex = query.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
		System.out.println("time2----->"+System.currentTimeMillis());
		if (query != null) {
			while (query.moveToNext()) {
				String absolutePath = query.getString(dataIndex);//获取路径

				String displayPath = FileUtils2.getDisplayPath(absolutePath);
				callback.onObject(displayPath);

				if (FileUtils2.isDeletable(absolutePath)) {
					tempFiles.add(new File(absolutePath));
					long size = query.getLong(sizeIndex);//文件大小
					totalSize += (float)size;
				}
			}
			resultCallback.onResult("junk");
			System.out.println("time4----->"+System.currentTimeMillis());
		}
		totalSize = (float) FileSizeUtils.convertUnit(totalSize, 3);
		return totalSize;
	}
	/**
	 * Calls the hidden freeStorageAndNotify through reflection and blocks until the system
	 * observer reports completion. The method returns early when the method cannot be found.
	 */
	public static void freeStorage(Context context) {
		// 通过反射调用隐藏的freeStorageAndNotify，申请释放存储空间
		try {
			if (freeStorageMethod == null) {
				freeStorageMethod = context.getPackageManager().getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			return;
		}

		final CountDownLatch countDownLatch = new CountDownLatch(1);
		// Measures the internal data partition so that its full capacity can be passed as the
		// amount to free.
		StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
		try {
			freeStorageMethod.invoke(context.getPackageManager(),
					(long) statFs.getBlockCount() * statFs.getBlockSize(),
					new IPackageDataObserver.Stub() {
						@Override
						public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
							//垃圾被清理时触发
							countDownLatch.countDown();
						}
					});
			// Waits with no timeout, so the calling thread stays blocked until onRemoveCompleted
			// counts the latch down.
			countDownLatch.await();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException | IllegalAccessException e) {
		}
	}

	/**
	 * 删除缓存
	 */
	public static void deleteTempFiles(Context context) {
		// Deletes the files gathered by the most recent scans; the list must already exist, which
		// means getTempFilesSize has to run first.
		for (File tempFile : tempFiles) {
			FileUtils2.deleteFile(context, tempFile);
		}
	}

	/**
	 * 删除sd卡程序缓存目录
	 */
	public static void deleteCacheDirs(Context context) {
		// Deletes the Android/data folders found by the latest getExternalDataSize; before any
		// such call the list is null and nothing is deleted.
		deleteFiles(context, appCacheDirs);
	}
	/**
	 * 删除文件
	 */
	public static void deleteFiles(Context context, List<File> files) {
		// Tolerates a null list and deletes each entry through FileUtils2 in order.
		if (files != null) {
			for (int i = 0; i < files.size(); i++) {
				FileUtils2.deleteFile(context, files.get(i));
			}
		}
	}

	public interface ScanCallback {
		void onProgress(final int progress);
	}
}
