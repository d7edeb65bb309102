/*
 * Queues background preloads of video URLs through a proxy cache server. It skips URLs whose cache
 * file already exceeds the requested size, or whose hashed key is already in the running list. A
 * single shared instance owns a bounded thread pool whose queue is a deque: new work goes to the
 * front, so the most recent request is taken first. The queue also signals the pool to add a
 * thread while every existing thread is busy. Each request registers a completion listener on the
 * server that clears its running key and unregisters itself, then submits a task that asks the
 * server to preload.
 */
package com.fenvenex.dsp.newvideo.cache.preload;

import com.fenvenex.dsp.newvideo.cache.HttpProxyCacheServer;
import com.fenvenex.dsp.newvideo.cache.CacheCallbacks;
import com.fenvenex.shadow.util.DeviceUtil;
import com.fenvenex.shadow.util.Logger;
import com.fenvenex.shadow.util.TextUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 视频预加载管理类
 */
public class PreLoader {

	private static final String TAG = "PreLoader";
	private final PreloaderLinkedBlockingDeque taskQueue;
	/**
	 * Hashed URL keys of preloads in flight; a key is added just before its task is submitted and
	 * removed by the server's completion callback.
	 */
	private final List<String> runningTasks = new CopyOnWriteArrayList<>();
	private final ExecutorService executor;
	private HttpProxyCacheServer proxyServer;

	private static volatile PreLoader instance;

	/**
	 * Deque that cooperates with the thread pool it feeds, turning offers into either a new thread
	 * or head insertion.
	 */
	private static final class PreloaderLinkedBlockingDeque<T> extends LinkedBlockingDeque<T> {

		private ThreadPoolExecutor executorInOffer;

		/**
		 * Accepted once only; a second call or a null executor throws, and offer() needs this set
		 * before the first task arrives.
		 */
		public void setExecutor(ThreadPoolExecutor executor) {
			synchronized (this) {
				if (executorInOffer != null) {
					throw new IllegalStateException("You can only call setExecutor() once!");
				} else if (executor == null) {
					throw new NullPointerException("executor argument can't be null!");
				} else {
					executorInOffer = executor;
				}
			}
		}


		/**
		 * ThreadPoolExecutor.execute offers to the queue once the core size (zero here) is
		 * reached, and a false return makes it try to start another thread instead. Example: with
		 * a maximum of 4, a pool of 2 threads both active gives false and a third thread starts.
		 * With 4 threads all active, the task is pushed to the head, so it is taken before older
		 * queued tasks.
		 */
		@Override
		public synchronized boolean offer(T t) {
			int poolSize = executorInOffer.getPoolSize();
			int activeCount = executorInOffer.getActiveCount();
			int maximumPoolSize = executorInOffer.getMaximumPoolSize();
			if (activeCount >= poolSize && poolSize < maximumPoolSize) {
				Logger.log(TAG, "create new preloader thread");
				return false;
			}
			return offerFirst(t);
		}
	}


	private PreLoader(HttpProxyCacheServer proxyServer) {
		this.proxyServer = proxyServer;
		taskQueue = new PreloaderLinkedBlockingDeque<>();
		executor = createExecutor(taskQueue);
		taskQueue.setExecutor((ThreadPoolExecutor) executor);
	}

	/**
	 * Double-checked locking on the volatile field; the server argument is used only by the call
	 * that creates the instance, and later callers get the first server.
	 */
	public static PreLoader getInstance(HttpProxyCacheServer server) {
		if (instance == null) {
			synchronized (PreLoader.class) {
				if (instance == null) {
					instance = new PreLoader(server);
				}
			}
		}
		return instance;
	}

	/**
	 * 预加载接口，默认预加载 200k
	 *
	 * @param url
	 */
	public void preload(final String url) {
		preloadWithSize(url, 200 * 1024);
	}

	public void preloadWithSize(final String url, int preLoadSize) {
		if (url == null || proxyServer == null || executor == null) {
			return;
		}
		// Example: a request of 100 * 1024 (102400) is below 163840, so 204800 bytes are preloaded
		// instead.
		if (preLoadSize < 160 * 1024) {
			preLoadSize = 200 * 1024;
		}

		File partFile = proxyServer.getCacheFile(url);
		// The cache file must be strictly larger than the target; a file exactly equal to it still
		// triggers a preload.
		if (partFile != null && partFile.exists() && partFile.length() > preLoadSize) {
			Logger.log(TAG, "no need preload, file size: " + partFile.length() + ", need preload size: " + preLoadSize);
			return;
		}
		if (runningTasks.contains(TextUtil.hashKey(url))) {
			Logger.log(TAG, "no need preload, the url is running");
			return;
		}
		int finalPreLoadSize = preLoadSize;
		// The listener is registered before the key is added and the task runs, so a completion
		// reported during the run finds both in place to remove.
		proxyServer.addPreloadListener(url, new CacheCallbacks.PreloadCompleteListener() {
			@Override
			public void onPreloadComplete(String url, long hasPreloadSize) {
				Logger.log(TAG, "preLoadComplete---url=" + url + " ,hasPreloadSize=" + hasPreloadSize);
				boolean isSuccess = runningTasks.remove(TextUtil.hashKey(url));
				proxyServer.removePreloadListener(url);
				if (isSuccess) {
					Logger.log(TAG, "remove success !! current size of runningTask :" + runningTasks.size());
				}
			}
		});
		runningTasks.add(TextUtil.hashKey(url));
		Logger.log(TAG, "----视频预加载---start preload ......");
		executor.execute(new PreloadTask(proxyServer, url, finalPreLoadSize));
	}


	/**
	 * Thread count is the CPU cores clamped to 1..4, for example 8 cores give 4 and a reported 0
	 * gives 1. Core size 0 with a 60 second keep-alive lets every thread exit when idle.
	 */
	private static ExecutorService createExecutor(final PreloaderLinkedBlockingDeque<Runnable> queue) {
		final int poolSize;
		int core = DeviceUtil.getCpuCores();
		if (core < 1) {
			core = 1;
		}
		if (core > 4) {
			poolSize = 4;
		} else {
			poolSize = core;
		}

		return new ThreadPoolExecutor(0, poolSize, 60L, TimeUnit.SECONDS, queue, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r) {
					@Override
					public void run() {
						// Set inside run() so the background priority applies to the pool thread
						// itself, the thread that Process.setThreadPriority(int) changes.
						try {
							android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
						} catch (Throwable e) {
							e.printStackTrace();
						}
						super.run();
					}
				};
				t.setName("video-preload-" + t.getId());
				t.setDaemon(true); // 设置为daemon，程序app退出时会退出该线程
				Logger.log(TAG, "new preload thead: " + t.getName());
				return t;
			}
		}, new RejectedExecutionHandler() {
			@Override
			public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
				try {
					queue.offerFirst(r);
					Logger.log(TAG, "task rejected in preloader, put first!!!");
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		});
	}


	private static class PreloadTask implements Runnable {

		String url;
		int size;
		private final HttpProxyCacheServer server;

		PreloadTask(HttpProxyCacheServer server, String url, int size) {
			this.url = url;
			this.size = size;
			this.server = server;
		}

		@Override
		public void run() {
			// Catching Throwable keeps one failed preload from ending the pool thread; the
			// completion log is written only when preload returns normally.
			try {
				server.preload(url, size);
				Logger.log(TAG, "----视频预加载完成 ......................");
			} catch (Throwable t) {
				Logger.log(TAG, "Preload Runnable throw Exception :" + t.getMessage());
			}
		}
	}


}
