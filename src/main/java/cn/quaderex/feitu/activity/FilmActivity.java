/*
 * Shows the film PDFs of one study series, one file per page, with previous and next arrows.
 * onCreate reads the SeriesEntity extra, takes maxSize from its film list and requests film 1.
 * downloadFilm turns the 1-based index into a list entry and asks FilmPresenter for that film's
 * URL. The FilmView callbacks continue the chain: getFilmUrl passes the PDF link to
 * presenter.downloadFilm, and getFilmFile writes the returned bytes under FileUtils.PDFPATH and
 * loads the file into the PDFView on the UI thread. currentIndex and maxSize drive refreshButton.
 * The progress bar is shown for each request and hidden when a load finishes or an error occurs.
 */
package cn.quaderex.feitu.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.presenter.contract.IFilmPresenter;
import cn.quaderex.feitu.presenter.implement.FilmPresenter;
import cn.quaderex.feitu.presenter.view.FilmView;
import cn.quaderex.model.entity.SeriesEntity;
import cn.quaderex.model.response.DownloadUrlResponse;
import cn.quaderex.okhttp.CallCacheUtils;
import cn.quaderex.utils.FileUtils;
import cn.quaderex.utils.LogUtils;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class FilmActivity extends BaseActivity implements View.OnClickListener, OnPageChangeListener, FilmView{

    public final static String SERIES_ENTITY = "series entity";

    private final static String TAG = FilmActivity.class.getSimpleName();

    /**
     * Number of films in the series. It is set from the film list in onCreate.
     */
    private int maxSize = 1;
    /**
     * 1-based position of the film on screen; it starts on the first film.
     */
    private int currentIndex = 1;
    private ImageView frontIv, nextIv;
    private TextView indexTv;
    private PDFView pdfView;
    protected ProgressBar pbLoading;
    private IFilmPresenter presenter;

    private SeriesEntity listStudy;

    public static void startMySelf(Context context, SeriesEntity listStudy) {
        Intent intent = new Intent(context, FilmActivity.class);
        intent.putExtra(SERIES_ENTITY,listStudy);
        context.startActivity(intent);
    }

    public static void startMySelf(Fragment fragment, SeriesEntity listStudy) {
        Intent intent = new Intent(fragment.getContext(), FilmActivity.class);
        intent.putExtra(SERIES_ENTITY, listStudy);
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_film_layout);
        initStatusBar();
        initTitle();
        initBackBtn();
        // Prepares the PDF directory before any downloaded file is written into it.
        FileUtils.initPdfDir();
        listStudy = (SeriesEntity) getIntent().getSerializableExtra(SERIES_ENTITY);
        presenter = new FilmPresenter(this);
        LogUtils.d(TAG,"listStudy.getFilmSeries()==null:"+(listStudy.getFilmSeries()==null));
        // getFilmSeries() must not be null here. The log line above records whether it is.
        maxSize = listStudy.getFilmSeries().size();
        initView();
        downloadFilm(1);
    }

    /**
     * Takes a 1-based index. For example, index 2 of 3 reads filmSeries.get(1). An index above
     * maxSize returns without a request and without showing the progress bar.
     */
    private void downloadFilm(int index) {
        if (index > maxSize) {
            return;
        }
        index--;
        pbLoading.setVisibility(View.VISIBLE);
        List<SeriesEntity.FilmSeriesBean> filmSeries = listStudy.getFilmSeries();
        presenter.getFilmUrl(listStudy.getHospitalCode(),listStudy.getStudyUuid(),
                filmSeries.get(index).getSeriesUuid(),
                filmSeries.get(index).getInstanceUuid(),
                filmSeries.get(index).getRawKey());
    }

    private void initView() {
        pdfView = (PDFView) findViewById(R.id.pdfview);
        frontIv = (ImageView) findViewById(R.id.front_page);
        nextIv = (ImageView) findViewById(R.id.next_page);
        indexTv = (TextView) findViewById(R.id.index_tv);
        pbLoading = (ProgressBar) findViewById(R.id.photo_loading);
        frontIv.setOnClickListener(this);
        nextIv.setOnClickListener(this);
        // At this point currentIndex is still 1, so the arrows start in their first-page state.
        refreshButton();
    }

    @Override
    public void error(String msg) {
        super.error(msg);
        pbLoading.setVisibility(View.INVISIBLE);
    }

    /**
     * Example with maxSize 3: on film 1 only next works, on film 3 only previous works, and on
     * film 2 both work. With maxSize 1 both are off. A disabled arrow also loses its click
     * listener, so it ignores taps rather than only looking greyed out.
     */
    private void refreshButton() {

        LogUtils.d(TAG,"refreshButton maxSize"+maxSize+"currentIndex "+currentIndex);

        if (maxSize >= 2 && currentIndex == 1) {
            frontIv.setImageResource(R.mipmap.left_no_use_btn);
            nextIv.setImageResource(R.mipmap.right_use_btn);
            frontIv.setOnClickListener(null);
            nextIv.setOnClickListener(this);
        } else if (maxSize >= 2 && currentIndex == maxSize) {
            frontIv.setImageResource(R.mipmap.left_use_btn);
            nextIv.setImageResource(R.mipmap.right_no_use_btn);
            frontIv.setOnClickListener(this);
            nextIv.setOnClickListener(null);
        } else if (maxSize == 1) {
            frontIv.setImageResource(R.mipmap.left_no_use_btn);
            nextIv.setImageResource(R.mipmap.right_no_use_btn);
            frontIv.setOnClickListener(null);
            nextIv.setOnClickListener(null);
        } else {
            frontIv.setImageResource(R.mipmap.left_use_btn);
            nextIv.setImageResource(R.mipmap.right_use_btn);
            frontIv.setOnClickListener(this);
            nextIv.setOnClickListener(this);
        }

        indexTv.setText(currentIndex + " / " + maxSize);

    }

    @Override
    public void onClick(View v) {
        // Every arrow tap clears the call cache before the next request is made.
        CallCacheUtils.clearCallCache();
        switch (v.getId()) {
            case R.id.front_page:
                // Steps back only from film 2 or later. refreshButton still runs either way to
                // redraw the arrows and the counter.
                if (currentIndex > 1) {
                    currentIndex--;
                    downloadFilm(currentIndex);
                }
                refreshButton();
                break;
            case R.id.next_page:
                if (currentIndex <= maxSize) {
                    currentIndex++;
                    downloadFilm(currentIndex);
                }
                refreshButton();
                break;
            default:
                break;
        }
    }


    @Override
    public void getFilmUrl(DownloadUrlResponse.DownloadUrl response, String pdfName) {
        // A null response stops the chain here, so no file download is requested.
        if (response != null)
            presenter.downloadFilm(response.getPdf(),pdfName);
    }

    @Override
    public void getFilmFile(byte[] response, String pdfName) {
        try {
            // The file is named pdfName plus ".pdf" inside FileUtils.PDFPATH.
            File pdfFile = new File(FileUtils.PDFPATH, pdfName + ".pdf");
            FileUtils.byteToFile(response, pdfFile);
            if (pdfFile.isFile()) {
                // Loads only if the write produced a regular file. It opens from page 0 and is
                // posted to the UI thread because the PDFView must be touched there.
                runOnUiThread(() -> loadPdf(pdfFile, 0));
            }
        } catch (IOException e) {
            LogUtils.d(TAG,"FilmActivity getFilmFile"+ e.toString());
            e.printStackTrace();
            // error() is also posted to the UI thread, since it hides the progress bar.
            runOnUiThread(() -> error("胶片文件保存失败"));
        }

    }


    private void loadPdf(File file, int pageNumber) {
        Uri uri = Uri.fromFile(file);
        // From Android N, a content URI from FileProvider replaces the file URI. The authority
        // string must match a provider declared in the app manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this,"cn.quaderex.feitu.fileprovider",file);
        }
        LogUtils.d(TAG,"loadPdf"+uri.getPath());
        // Pages swipe horizontally with double-tap zoom and rendered annotations. A whole-file
        // failure goes to error(), while a failure on a single page is only logged.
        pdfView.fromUri(uri)
                .defaultPage(pageNumber)
                .enableDoubletap(true)
                .onPageChange(this)
                .swipeHorizontal(true)
                .enableAnnotationRendering(true)
                .enableDoubletap(true)
                .enableSwipe(true)
                .onPageError(new OnPageErrorListener() {
                    @Override
                    public void onPageError(int page, Throwable t) {
                        LogUtils.d(TAG,"loadPdf onPageError"+t.toString());
                    }
                })
                .onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        LogUtils.d(TAG,"loadPdf onError"+t.toString());
                        // Hides the progress bar and shows the open-failure message.
                        error("胶片文件打开失败");
                    }
                })
                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {
                        // The progress bar is hidden on a successful load here; a failed load
                        // hides it through error().
                        pbLoading.setVisibility(View.INVISIBLE);
                    }
                })
                .load();

    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Called on each page change; it stops any nested scroll that is in progress on the
        // PDFView.
        pdfView.stopNestedScroll();
    }
}
