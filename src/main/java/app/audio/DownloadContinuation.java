/*
 * Continuation state for UriFileDownloader.download: on resume, h stores the result, sets the top
 * bit of state and calls download again with itself.
 */
package app.audio;

public final class DownloadContinuation extends j8.c_2 {
    public p8.n_2 outputHolder;
    public Object pendingResult;
    public int state;
    public final UriFileDownloader downloader;

    public DownloadContinuation(UriFileDownloader downloader, h8.e_2 completion) {
        super(completion);
        this.downloader = downloader;
    }

    @Override
    public final Object h(Object result) {
        pendingResult = result;
        state |= Integer.MIN_VALUE;
        return downloader.download(null, null, null, this);
    }
}
