// Replacement for bravobit's FFmpeg: runs the ffmpeg binary found on PATH (Debian's /usr/bin/ffmpeg)
// instead of one bundled with the app.
package nl.bravobit.ffmpeg;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class FFmpeg {

	private static FFmpeg instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized FFmpeg getInstance(Context context) {
		if (instance == null) {
			instance = new FFmpeg();
		}
		return instance;
	}

	/** True when an executable ffmpeg is on PATH. */
	public boolean isSupported() {
		return binary() != null;
	}

	/**
	 * Runs ffmpeg with the given arguments on a thread of its own, so several commands may run at
	 * once. The handler is called on the main thread: onStart, onProgress for each line of the
	 * merged stdout and stderr, onSuccess (exit code 0) or onFailure with the whole output, onFinish.
	 */
	public void execute(final String[] cmd, final ExecuteBinaryResponseHandler handler) {
		mainHandler.post(new Runnable() {
			public void run() {
				handler.onStart();
			}
		});
		new Thread(new Runnable() {
			public void run() {
				StringBuilder output = new StringBuilder();
				boolean success = false;
				try {
					String path = binary();
					List<String> command = new ArrayList<String>();
					command.add(path != null ? path : "ffmpeg");
					command.addAll(Arrays.asList(cmd));
					Process process = new ProcessBuilder(command).redirectErrorStream(true)
							.redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null"))).start();
					BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
					String line;
					while ((line = reader.readLine()) != null) {
						output.append(line).append('\n');
						final String progress = line;
						mainHandler.post(new Runnable() {
							public void run() {
								handler.onProgress(progress);
							}
						});
					}
					success = process.waitFor() == 0;
				} catch (Exception e) {
					output.append(e.toString());
				}
				final String result = output.toString();
				final boolean ok = success;
				mainHandler.post(new Runnable() {
					public void run() {
						if (ok) {
							handler.onSuccess(result);
						} else {
							handler.onFailure(result);
						}
						handler.onFinish();
					}
				});
			}
		}).start();
	}

	private static String binary() {
		String path = System.getenv("PATH");
		if (path != null) {
			for (String dir : path.split(File.pathSeparator)) {
				File file = new File(dir, "ffmpeg");
				if (file.isFile() && file.canExecute()) {
					return file.getPath();
				}
			}
		}
		return null;
	}
}
