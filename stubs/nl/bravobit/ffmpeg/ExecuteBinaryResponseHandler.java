// Replacement for bravobit's ExecuteBinaryResponseHandler: the callbacks of one ffmpeg run, all no-ops until overridden.
package nl.bravobit.ffmpeg;

public class ExecuteBinaryResponseHandler {

	public void onStart() {
	}

	/** One line that ffmpeg printed. */
	public void onProgress(String message) {
	}

	/** ffmpeg exited with 0; message is all it printed. */
	public void onSuccess(String message) {
	}

	/** ffmpeg exited otherwise or could not start; message is all it printed. */
	public void onFailure(String message) {
	}

	public void onFinish() {
	}
}
