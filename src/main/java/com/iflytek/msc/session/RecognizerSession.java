/*
 * Runs a speech recognition session as a state machine, where each process() call does one step
 * for the current status: init connects, start opens the recorder, recording feeds audio,
 * stoprecord flushes queued audio and waitresult polls for results. Recorder callbacks copy audio
 * into audioQueue, and feedNextChunk moves each chunk through the VAD buffer into processedQueue.
 * Results go to the listener either once as parsed grammar results or step by step as text. An end
 * point, a speech timeout or a final result ends the session. onSessionEnd then records traffic
 * statistics, finishes the VAD buffer with a reason and calls onCancel or onEnd.
 */
package com.iflytek.msc.session;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.iflytek.audio.AudioRecorder;
import com.iflytek.util.NetworkUtil;
import com.iflytek.msc.core.SpeechSessionBase;
import com.iflytek.msc.core.SpeechSessionBase.SessionState;
import com.iflytek.msc.network.Logger;
import com.iflytek.msc.network.ResultParser;
import com.iflytek.msc.network.ServiceConnector;
import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechEngine;
import com.iflytek.speech.SpeechError;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

public class RecognizerSession extends SpeechSessionBase implements
		AudioRecorder.AudioRecorderListener {
	/**
	 * Static, so they hold the VAD statistics of the most recent session to end, across all
	 * instances.
	 */
	public static int upFlow = 0;
	public static int downFlow = 0;
	protected volatile RecognizerListener listener = null;
	protected long startTime = 0L;
	/**
	 * Recomputed in prepare() from the scene, so this initial value is always overwritten before
	 * recording.
	 */
	protected boolean smsMode = true;
	protected AudioRecorder audioRecorder = null;

	protected String scene = null;

	protected String grammarId = null;

	protected ConcurrentLinkedQueue audioQueue = null;

	/**
	 * Keeps every chunk already fed to the VAD, and everything drainAudio pulls, so the session's
	 * audio can be returned afterwards.
	 */
	protected ConcurrentLinkedQueue processedQueue = null;

	protected VadBuffer vad = new VadBuffer();

	public RecognizerSession(Context context) {
		super(context);
		this.audioQueue = new ConcurrentLinkedQueue();
		this.processedQueue = new ConcurrentLinkedQueue();
	}

	/**
	 * Lets the caller share an audio queue, so audio can be pushed in by the caller instead of
	 * coming from the recorder callback.
	 */
	public RecognizerSession(ConcurrentLinkedQueue audioQueue, Context context) {
		super(context);
		this.processedQueue = new ConcurrentLinkedQueue();
		this.audioQueue = audioQueue;
	}

	private void deliverResult(boolean isLast) throws SpeechError,
			UnsupportedEncodingException {
		// Refreshed on each delivery; waitForResult passes it to checkTimeout, so results that
		// keep arriving delay the response timeout.
		this.lastResponseTime = SystemClock.elapsedRealtime();
		if (isGrammarRecognition()) {
			deliverFinalResult();
		} else {
			notifyResult(isLast);
		}
	}

	/**
	 * Any VAD state other than hasResult or resultOver does nothing, and the caller keeps polling.
	 */
	private void handleResultState() throws SpeechError,
			UnsupportedEncodingException {
		VadBuffer.VadState state = this.vad.getResultState();
		switch (state) {
		case hasResult:
			deliverResult(false);
			break;
		case resultOver:
			deliverResult(true);
		}
	}

	private boolean isGrammarRecognition() {
		// Grammar mode is on when a grammar id is given or when the "grt" parameter is true, even
		// with no grammar id.
		return (!TextUtils.isEmpty(this.grammarId))
				|| (getParams().getBoolean("grt"));
	}

	private void releaseRecorder() {
		if (this.audioRecorder != null) {
			this.audioRecorder.stop();
			this.audioRecorder = null;
		}
	}

	@Override
	protected void process() throws SpeechError, UnsupportedEncodingException,
			InterruptedException {

		// Any other status, such as exiting, runs only the base class step.
		if (this.status == SessionState.init)
			connect();
		else if (this.status == SessionState.start)
			startRecording();
		else if (this.status == SessionState.recording)
			pollRecording();
		else if (this.status == SessionState.stoprecord)
			stopRecording();
		else if (this.status == SessionState.waitresult)
			waitForResult();

		super.process();
	}

	@Override
	public void onError(SpeechError e) {
		// Storing the error before stopping lets onSessionEnd report "error" plus its code and
		// pass it to onEnd.
		this.error = e;
		stopSession();
	}

	public synchronized void startListening(String sceneVal, String session_id,
			String grammarIDVal, RecognizerListener lsn) {
		this.listener = lsn;
		// Only when both are empty does the scene become "sms". An empty scene with a grammar id
		// stays empty, so prepare() then picks the 20000 ms non-sms timeout.
		if (TextUtils.isEmpty(sceneVal) && TextUtils.isEmpty(grammarIDVal)) {
			this.scene = "sms";
		} else {
			this.scene = sceneVal;
		}
		setSessionId(session_id);
		this.grammarId = grammarIDVal;
		Logger.log("startListening called");
		startSession();
	}

	public void notifyResult(boolean isFinal) throws UnsupportedEncodingException {
		RecognizerResult re = new RecognizerResult();
		re.text = ResultParser
				.parseText(this.vad.getResult(), "utf-8");
		ResultParser.parse(re, this.vad.getResult(),
				"utf-8");
		// The result is last when the caller says so, when the parser's static finished flag is
		// set, or when any semanteme was parsed.
		boolean isLast = ((isFinal) || (ResultParser.finished) || (re.semanteme
				.size() > 0));
		// With no listener, or while exiting, no callback is made, but a last result still ends
		// the session.
		if ((this.listener == null) || (this.status == SessionState.exiting)) {
			if (isLast)
				stopSession();
			return;
		}
		if (!this.rawResult) {
			ArrayList list = new ArrayList();
			list.add(re);
			this.listener.onResults(list, isLast);
		} else {
			ArrayList list = buildResultList();
			this.listener.onResults(list, isLast);
		}
		if (isLast)
			stopSession();
	}

	public void queueAudio(byte[] b) {
		if ((b == null) || (b.length == 0))
			return;
		this.audioQueue.add(b);
	}

	@Override
	public void onRecordData(byte[] data, int length) {
		// Copies only the first length bytes, e.g. 320 bytes of a 1024-byte buffer, so the queued
		// chunk is a separate array.
		if (length > 0) {
			if (this.status == SessionState.exiting) {
				return;
			}
			byte[] audio = new byte[length];
			System.arraycopy(data, 0, audio, 0, length);
			queueAudio(audio);
		}
	}

	protected void processAudio(byte[] audio, boolean isRealtime)
			throws SpeechError {
		long time = System.currentTimeMillis();
		this.vad.appendAudio(audio, audio.length);
		// Non-realtime audio is only appended, with no end point check or volume update.
		if (isRealtime) {
			if (this.vad.hasEndPoint()) {
				Logger.log("VadCheck Time: Vad End Point");
				handleEndPoint();
			} else {
				int volume = this.vad.getVolume();
				notifyVolume(audio, volume);

				Logger.log("VadCheck Time:"
						+ (System.currentTimeMillis() - time) + " Volume="
						+ volume);
			}
		}
	}

	void startRecording() throws SpeechError, UnsupportedEncodingException {
		Logger.log("start  record");
		this.audioRecorder = new AudioRecorder(SpeechConfig.getSampleRate(),
				SpeechConfig.getBufferSize());

		// While exiting, the recorder is created but gets no listener, so none of its data reaches
		// the queue.
		if (this.status != SessionState.exiting) {
			this.audioRecorder.setListener(this);
		}

		// Start of the speech timeout that pollRecording checks.
		this.startTime = SystemClock.elapsedRealtime();

		this.vad
				.begin(this.context, this.scene, getParams(),
						this.grammarId, this.smsMode);

		if ((this.status != SessionState.exiting) && (this.listener != null)) {
			this.listener.onBeginOfSpeech();
		}

		setStatus(SessionState.recording);
	}

	@Override
	protected void onSessionEnd() {
		Logger.log("onSessionEnd");
		releaseRecorder();

		upFlow = this.vad.getStat("upflow");
		downFlow = this.vad.getStat("downflow");
		// Cancellation wins over a stored error, and only with neither is the outcome "success".
		if (this.cancelled) {
			this.vad.finish("user abort");
		} else if (this.error != null) {
			this.vad.finish("error"
					+ this.error.getErrorCode());
		} else {
			this.vad.finish("success");
		}
		super.onSessionEnd();

		if (this.listener != null)
			if (this.cancelled) {
				Logger.log("RecognizerListener#onCancel");
				this.listener.onCancel();
			} else {
				Logger.log("RecognizerListener#onEnd");
				// Gets null after a successful session.
				this.listener.onEnd(this.error);
			}
	}

	public void notifyVolume(byte[] audio, int volume) {
		if ((this.listener == null) || (this.status == SessionState.exiting))
			return;

		this.listener.onVolumeChanged(volume);
	}

	public boolean feedNextChunk(boolean isRealtime) throws SpeechError {
		// Returns false on an empty queue. Otherwise the chunk goes to processedQueue before
		// processing, so it is kept even if processAudio throws.
		if (this.audioQueue.size() == 0) {
			return false;
		}
		byte[] data = (byte[]) this.audioQueue.poll();
		this.processedQueue.add(data);
		processAudio(data, isRealtime);

		return true;
	}

	/**
	 * Runs once per process() step in stoprecord and feeds one leftover chunk each time, so queued
	 * audio is processed before the state moves on.
	 */
	void stopRecording() throws SpeechError, InterruptedException {
		releaseRecorder();

		// Once no audio is left, tell the VAD the input has ended
		if (!feedNextChunk(true)) {
			this.vad.endAudio();
			setStatus(SessionState.waitresult);
		}
	}

	@Override
	public void cancel() {
		if (this.audioRecorder != null) {
			this.audioRecorder.stop();
		}
		super.cancel();
	}

	@Override
	protected void prepare() {
		this.smsMode = true;
		// For example, scene "sms_chat" gives 30000 ms and "music" gives 20000 ms, unless the
		// "speech_timeout" parameter overrides either.
		if ((!TextUtils.isEmpty(this.scene))
				&& (this.scene.contains("sms"))) {
			this.smsMode = true;
			this.speechTimeout = 30000;
		} else {
			this.smsMode = false;
			this.speechTimeout = 20000;
		}
		this.speechTimeout = getParams().getInt(
				"speech_timeout", this.speechTimeout);

		Logger.log("mSpeechTimeOut=" + this.speechTimeout);
		super.prepare();
	}

	/**
	 * Returns the session's own processedQueue, not a copy, holding all fed audio plus whatever
	 * was still waiting.
	 */
	public ConcurrentLinkedQueue drainAudio() {
		while (true) {
			Object obj = this.audioQueue.poll();
			if (obj == null)
				break;
			this.processedQueue.add(obj);
		}

		return this.processedQueue;
	}

	public synchronized boolean endRecognize() {
		// Only valid while recording, so a second call, or one made before recording starts,
		// returns false.
		if (this.status != SessionState.recording) {
			Logger.log("endRecognize fail  status is :"
					+ this.status);
			return false;
		}

		if (this.audioRecorder != null) {
			this.audioRecorder.stop();
		}
		// Queued audio is left in place for stopRecording to flush.
		setStatus(SessionState.stoprecord);
		return true;
	}

	public void handleEndPoint() {
		// The status guard makes onEndOfSpeech fire only once, whether the end point comes from
		// the VAD or from the timeout.
		if (SessionState.recording == this.status) {
			endRecognize();
			if (this.listener != null)
				this.listener.onEndOfSpeech();
		}
	}

	public ArrayList buildResultList() {
		RecognizerResult rs;
		ArrayList resultList = new ArrayList();
		try {
			rs = new RecognizerResult();
			// With no VAD result the returned list is empty.
			if (this.vad.getResult() != null) {
				rs.text = new String(this.vad.getResult(),
						"utf-8");
				resultList.add(rs);
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		return resultList;
	}

	public void deliverFinalResult() throws SpeechError,
			UnsupportedEncodingException {
		if ((this.listener != null) && (this.status != SessionState.exiting)) {
			if (!this.rawResult) {

				if (!NetworkUtil.isOffline(getParams())) {
					ArrayList list = ResultParser.parseResults(this.vad.getResult(), "utf-8");

					this.listener.onResults(list, true);
				} else {
					ArrayList list = ResultParser.parseOfflineResults(this.vad.getResult(), "utf-8");

					this.listener.onResults(list, true);
				}

			} else {
				ArrayList list = buildResultList();

				this.listener.onResults(list, true);
			}
		}

		// Stops the session even when no listener was told, so a grammar result always ends
		// recognition.
		stopSession();
	}

	void connect() throws SpeechError, UnsupportedEncodingException {
		Logger.log("start connecting");
		// In offline mode no service connection is made, but the VAD buffer is still initialized.
		if (!NetworkUtil.isOffline(getParams())) {
			ServiceConnector.connect(this.context);
		}

		VadBuffer.initialize(this.context, SpeechEngine
				.getInstance().getInitParam());

		setStatus(SessionState.start);
	}

	void pollRecording() throws SpeechError, UnsupportedEncodingException,
			InterruptedException {
		if (feedNextChunk(true)) {
			if (this.vad.isResultReady()) {
				handleResultState();
			}
		} else {
			// Sleeps 20 ms when no audio is queued, so the loop does not spin.
			Thread.sleep(20L);
		}
		long timenow = SystemClock.elapsedRealtime();
		// For example, with startTime 1000 and speechTimeout 20000, the end point is forced once
		// elapsedRealtime passes 21000.
		if (timenow - this.startTime > this.speechTimeout) {
			handleEndPoint();
		}
	}

	void waitForResult() throws SpeechError, UnsupportedEncodingException,
			InterruptedException {
		releaseRecorder();

		handleResultState();

		// Sleeps only if no result moved the status on, so a finished session is not delayed.
		if (this.status == SessionState.waitresult) {
			Thread.sleep(100L);
		}
		checkTimeout(this.lastResponseTime, this.responseTimeout);
	}
}
