/*
 * Static helpers that link the game to the host through libGDX: blocking HTTP GET and POST, error
 * reporting, dialogs and toasts, random ids, game-state setup, and raw audio recording and
 * playback. HTTP calls share the static fields responseText, responseReady and requestActive, so
 * only one request runs at a time. httpRequest waits until the previous call has returned and its
 * answer has arrived before it sends. reportError adds to errorReports, and a thread started when
 * the class loads empties that list into batched POSTs every ten seconds.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.audio.AudioDevice;
import com.badlogic.gdx.audio.AudioRecorder;
import com.taltavik.engine.MessageDialog;
import com.taltavik.engine.ToastMessage;

public class PlatformService {

    /**
     * Queue shared by reportError, which adds entries, and the reporting thread, which removes
     * them; it holds at most 10 entries and no duplicates.
     */
    public static ItemList<ErrorReport> errorReports = new ItemList<ErrorReport>();
    /**
     * Body of the last 200 response, or null; it is written on the callback thread and read by the
     * waiting caller, hence volatile.
     */
    private static volatile String responseText;
    /**
     * Starts true so that the first httpRequest does not wait.
     */
    private static volatile boolean responseReady = true; // the last request has its answer
    /**
     * Set under the class lock by httpRequest and cleared when that call returns; together with
     * responseReady it keeps requests one at a time.
     */
    private static volatile boolean requestActive;
    private static boolean serverBusy;
    private static boolean recording;
    private static AudioRecorder recorder;
    /**
     * Samples filled by startRecording and played by startPlayback.
     */
    private static short[] audioBuffer;
    private static AudioDevice audioDevice;
    /**
     * Recording rate in Hz; a 1000 ms recording fills 25000 shorts.
     */
    private static int sampleRate = 25000;

    static {
        // Starts a thread that loops without end; in each round it sends all queued reports in one
        // POST and then sleeps.
        try {
            (new Thread(){
                public void run(){
                    while (true){
                        try{
                            if (errorReports.size()>0){
                                String post = "name="+GameApp.instance.getAppName()+"&platform=android&version=" + GameApp.instance.getAppVersion()+"&device="+getDeviceId()+"&";
                                // count is a snapshot, so reports queued during the send stay for
                                // the next round because only count entries are removed
                                // afterwards.
                                int index=0, count=errorReports.size();
                                for (int i=0; i<count; i++){
                                    ErrorReport report = errorReports.get(i);
                                    // Null entries, and entries with no exception, are skipped but
                                    // still removed. index counts only the reports that are sent,
                                    // so keys stay contiguous: with three queued and the second
                                    // null, the body holds title0, title1 and reportCount=2.
                                    if (report!=null && report.exception!=null){
                                        post += "title"+index+"="+report.title +"&exception"+index+"="+ report.exception+"&stacktrace"+index+"=" + stackTraceOf(report) + "&innerexception"+index+"=" +report.exception.getLocalizedMessage()+"&data"+index+"=&";
                                        index++;
                                    }
                                }
                                post += "reportCount="+index;
                                // A non-null body makes this a POST, and with no reader it blocks
                                // until the answer arrives.
                                httpRequest("http://www.game-studio.example/misc/reporterror.php", post, null);
                                // Removes the front entry count times, which drops exactly the
                                // entries that were in the snapshot.
                                for (int i=0; i<count; i++) errorReports.remove(errorReports.get(0));
                            }
                        }
                        catch(Exception e){
                            // A failure while reporting is sent at once as a single unnumbered
                            // report and does not go through the queue.
                            Logger.logException("ReportError Thread", e);
                            if (e!=null)
                            {
                                String post = "name=" + GameApp.instance.getAppName() + "&platform=android&version=" + GameApp.instance.getAppVersion() + "&device=" + getDeviceId() + "&title=ErrorReporting" + "&exception=" + e + "&stacktrace=" + joinStackTrace(e.getStackTrace()) + "&innerexception=" + e.getLocalizedMessage() + "&data=";
                                httpRequest("http://www.game-studio.example/misc/reporterror.php", post, null);
                            }
                        }
                        // The 10 s pause also follows a failed round.
                        sleepThread(10000);
                    }

                }
            }).start();
        }
        catch(Exception e){
            // If the thread cannot start, the failure is only logged and queued reports are never
            // sent.
            Logger.logException("ReportErrorStart", e);
        }
    }

    public static void endSession(){
        GameApp.instance.shutdown();
    }

    public static void showMessage(String title, String message){
        // Uses the fixed dialog id 445 and a single Ok option.
        showDialog(445, title, message, new String[]{"Ok"});
    }

    public static void showDialog(int dialogID, String title, String message, String[] options){
        MessageDialog dialog  = new MessageDialog(dialogID, title, message, options, null, null);
        dialog.show();
    }


    public static void showToast(int dialogID, String message){
        ToastMessage toast = new ToastMessage(dialogID, message);
        toast.show();
    }

    /**
     * Sends a GET and polls every 200 ms until a callback sets responseReady. It returns the body
     * for a 200 response and null otherwise, and it waits even when a reader is given. The reader
     * gets the same value, body or null.
     */
    private static String httpGet(String url, final LogSink reader){
        try{
            // Cleared before sending so that a failed request yields null rather than the previous
            // body.
            responseText = null;
            responseReady =  false;
            Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
            httpRequest.setUrl(url);
            Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    int statuscode = -1;
                    try{
                        statuscode = httpResponse.getStatus().getStatusCode();
                        // Any other status goes through failed(null), which leaves responseText
                        // null.
                        if (statuscode == 200) {
                            responseText = httpResponse.getResultAsString();
                            responseReady = true;

                            if (reader!=null){
                                reader.log(responseText);
                            }
                        }
                        else failed(null);
                    }
                    catch(Exception e){
                        // A status of -1 in the title means the exception came before the status
                        // was read.
                        Logger.logException("PlatformService->GetStringFromServerIN:"+statuscode, e);
                        reportError("PlatformService->GetStringFromServerIN:"+statuscode, e);
                        responseText = null;
                        responseReady = true;
                        if (reader!=null){
                            reader.log(responseText);
                        }
                    }
                }

                public void failed(Throwable t) {
                    responseReady = true;
                    if (reader!=null){
                        reader.log(responseText);
                    }
                }

                public void cancelled() {
                    failed(null);
                }
            });

            // There is no timeout; the loop ends only when the success, failure or cancel callback
            // runs.
            while(!responseReady){
                sleepThread(200);
            }
        }
        catch(Exception e){
            Logger.logException("PlatformService->GetStringFromServer", e);
            reportError("PlatformService->GetStringFromServer", e);
            // Marks the request finished so the next caller's wait loop does not spin forever
            // after a send error.
            responseReady = true;
        }
        Logger.logAtLevel("Server response: "+responseText, (short)1);
        return responseText;
    }


    /**
     * data null means a GET; otherwise data is POSTed as the raw body. The call returns the body
     * of a 200 response or null. When a POST has a reader, the call returns at once with null,
     * since responseText was just reset. The result later goes to reader.log, and the next call
     * waits until it arrives.
     */
    public static String httpRequest(String url, String data, final LogSink reader){
        // Other callers block on the lock while one sleeps inside the loop, so only one can pass
        // the check and set requestActive.
        synchronized (PlatformService.class){
            // Waits until the previous call has returned and any async POST from it has its
            // answer.
            while(requestActive||serverBusy||!responseReady){
                sleepThread(200);
            }

            requestActive = true;
        }
        Logger.logAtLevel("Connecting server: " + url, (short) 1);
        if (data==null){
            Logger.logAtLevel("Doing HTTP_GET............", (short) 1);
            String result = httpGet(url, reader);
            // Cleared only after the blocking GET is done, which frees the next caller.
            requestActive = false;
            Logger.logAtLevel("Server response: " + result, (short) 1);
            return result;
        }
        else{
            try{
                responseText = null;
                responseReady =  false;
                Net.HttpRequest httpPost = new Net.HttpRequest(Net.HttpMethods.POST);
                httpPost.setUrl(url);                                           /* server address*/
                // Sent as given, so the caller builds the form string, such as "a=1&b=2".
                httpPost.setContent(data);
                Gdx.net.sendHttpRequest(httpPost, new Net.HttpResponseListener() {
                    public void handleHttpResponse(Net.HttpResponse httpResponse) {
                        int statuscode = -1;
                        try{
                            statuscode = httpResponse.getStatus().getStatusCode();
                            if (statuscode == 200) {
                                responseText = httpResponse.getResultAsString();
                                responseReady = true;

                                if (reader!=null){
                                    reader.log(responseText);
                                }
                            }
                            else{
                                Logger.logException("PlatformService->Invalid Status code:"+statuscode, new Exception());
                                // The reporting thread uses this method too, so a failing report
                                // endpoint queues a new report. new Exception() prints the same
                                // each time, so repeats with the same status are deduplicated.
                                reportError("PlatformService->Invalid Status code:"+statuscode, new Exception());
                                responseText = null;
                                responseReady = true;
                            }
                        }
                        catch(Exception e){
                            Logger.logException("PlatformService->GetStringFromServerPostIN:"+statuscode, e);
                            reportError("PlatformService->GetStringFromServerPostIN:"+statuscode, e);
                            responseText = null;
                            responseReady = true;
                            if (reader!=null){
                                reader.log(responseText);
                            }
                        }
                    }
                    public void failed(Throwable t) {
                        responseReady = true;
                        Logger.logInfo("failed");

                        if (reader!=null){
                            reader.log(responseText);
                        }
                    }

                    public void cancelled() {
                        failed(null);
                    }
                });


                // With a reader there is no wait; responseReady stays false until a callback runs,
                // which holds back the next httpRequest.
                if(reader==null){
                    /* If no LogSink provided, wait for response */
                    while(!responseReady){
                        sleepThread(200);
                    }
                }
            }
            catch(Exception e){
                Logger.logException("PlatformService->GetStringFromServerPost", e);
                reportError("PlatformService->GetStringFromServerPost", e);
                responseReady = true;
            }
            // Cleared even before an async answer arrives; responseReady then does the gating.
            requestActive = false;
            Logger.logAtLevel("Server response: "+responseText, (short)1);
            return responseText;
        }
    }

    public static String getDeviceId(){
        // Delegates to the platform bridge's device name.
        return GameApp.instance.platform.getDeviceName();
    }

    /**
     * An interruption is logged and swallowed, so the caller resumes early with the thread's
     * interrupt flag cleared by Thread.sleep.
     */
    public static void sleepThread(int millis){
        try{
            Thread.sleep(millis);
        }
        catch(Exception e){
            Logger.logException("platformservice->sleepthread", e);
        }
    }

    public static int randomInt(int max){
        return GameApp.instance.random.nextInt(max);
    }

    public static long getTimeMillis(){
        return System.currentTimeMillis();
    }

    public static boolean isOnline(){
        return true;
    }

    public static void createGameState() {
        GameApp.instance.swipeDetector = new SwipeDetector();
    }

    /**
     * Does nothing when no detector exists; otherwise it nulls the detector's arrays before
     * dropping it.
     */
    public static void disposeGameState() {
        if (GameApp.instance.swipeDetector!=null){
            GameApp.instance.swipeDetector.points = null;
            GameApp.instance.swipeDetector.timestamps = null;
            GameApp.instance.swipeDetector = null;
        }
    }

    /**
     * Hashes the prefix plus three random numbers below 100; prefix "p" with draws 4, 57 and 12
     * gives hashString("p45712"). Different inputs can give the same hash.
     */
    public static String makeUniqueId(String prefix) {
        return "" + hashString(prefix + randomDigits(100));
    }

    /**
     * Joins three numbers, so the length varies: with max 100 the result has 3 to 6 digits.
     */
    public static String randomDigits(int max) {
        String out = "";
        for (int i = 0; i < 3; i++) {
            out += randomInt(max);
        }
        return out;
    }

    public static boolean supportsRecording(){
        return true;
    }

    public static void resumeGame() {
        GameApp.instance.startUpdateThread();
    }

    public static void clearPaused(){
        GameApp.instance.updateThreadRunning = false;
    }

    /**
     * One queued failure: a context title and the exception it describes.
     */
    static class ErrorReport{
        public String title;
        public Exception exception;
        public ErrorReport(String title, Exception exception){
            this.title = title;
            this.exception = exception;
        }

        // The same failure again: same title, same exception
        @Override
        public boolean equals(Object other){
            // Exceptions compare by their string form (class name and message), so two instances
            // with the same text count as one; a null exception compares as "null".
            return other instanceof ErrorReport && title.equals(((ErrorReport) other).title)
                    && String.valueOf(exception).equals(String.valueOf(((ErrorReport) other).exception));
        }

        /**
         * Hashes the title only, which agrees with equals because equal reports share a title.
         */
        @Override
        public int hashCode(){
            return title.hashCode();
        }
    }

    /**
     * Polynomial hash seeded with 17, adding each one-character substring's hashCode, which is its
     * char code. "ab" gives 17*31+97=624, then 624*31+98=19442, and "" gives 17. Overflow wraps,
     * and negative results are negated, except Integer.MIN_VALUE, which stays negative.
     */
    public static int hashString(String key) {
        int hash = 17;
        for (int i = 0; i < key.length(); i++) {
            hash = hash * 31 + (key.substring(i, i + 1).hashCode());
        }
        return hash < 0 ? -hash : hash;
    }

    private static String stackTraceOf(ErrorReport report){
        return joinStackTrace(report.exception.getStackTrace());
    }

    /**
     * One element per line, each followed by a newline; an empty array gives "".
     */
    private static String joinStackTrace(StackTraceElement[] traceElements){
        String stackTrace = "";
        for (int i=0; i<traceElements.length; i++){
            stackTrace += traceElements[i]+"\n";
        }
        return stackTrace;
    }


    /**
     * Drops a report that equals one already queued. An exception during the scan is logged and
     * the add still goes ahead; once 10 are queued, new reports are dropped without notice.
     */
    public static void reportError(String title, Exception exception){
        ErrorReport report = new ErrorReport(title, exception);
        try{
            for (int i=0; i<errorReports.size(); i++){
                if (report.equals(errorReports.get(i))){
                    return;
                }
            }
        }
        catch(Exception e){
            Logger.logException("PlatformService->reportError", e);
        }
        if (errorReports.size()<10){
            errorReports.add(report);
        }
    }

    /**
     * Needs a recorder from startRecording. It also frees the playback device and clears the
     * buffer, so playback must come before this call.
     */
    public static void stopRecording(){
        recorder.dispose();
        if (audioDevice != null) {
            audioDevice.dispose();
            audioDevice = null;
        }
        recording = false;
        audioBuffer = null;
    }

    /**
     * Opens a mono recorder and fills a buffer of sampleRate*millis/1000 samples, so 2000 ms gives
     * 50000 shorts. libGDX's read blocks until the buffer is full. For millis above 85899,
     * sampleRate*millis overflows int.
     */
    public static void startRecording(int millis){
        recording = true;
        recorder = Gdx.audio.newAudioRecorder(sampleRate, true);
        audioBuffer = new short[sampleRate*millis/1000];
        recorder.read(audioBuffer, 0, audioBuffer.length);
    }

    public static void startPlayback(){
        // Plays mono at 45000 Hz rather than the 25000 Hz used for recording, so 25000 recorded
        // samples last about 0.56 s and sound higher. writeSamples blocks until the samples are
        // written.
        audioDevice = Gdx.audio.newAudioDevice(sampleRate+20000, true);
        audioDevice.writeSamples(audioBuffer, 0, audioBuffer.length);
    }

}
