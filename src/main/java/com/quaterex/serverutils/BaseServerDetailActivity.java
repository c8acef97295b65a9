/*
 * An abstract activity that shows one server-backed item, with the Up arrow acting as back.
 * onCreate first passes the intent extras to setInfo, where a subclass sets serverRequest and its
 * other inputs. fetchItem then sends serverRequest through the shared BaseServerRequestInitiator
 * behind a loading bar. The callbacks hide the bar: a success hands the raw response to
 * onSuccessfulFetch, and a failure offers a retry dialog that resends the request that failed.
 */
package com.quaterex.serverutils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;

import com.quaterex.generalutils.models.BaseModel;
import com.quaterex.generalutils.utils.dialogs.DialogPositiveButtonListener;
import com.quaterex.generalutils.utils.dialogs.SampleDialogs;

public abstract class BaseServerDetailActivity<T extends BaseModel> extends BaseInternetResponsiveActivity
        implements ServerRequestCallback {

    public static String EXTRA_KEY_OBJ = "obj";

    protected ServerRequest serverRequest;
    protected T data;
    protected int serverRequestId = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // setInfo runs before super.onCreate, so subclass fields are ready for any base setup; the
        // bundle is null when the intent has no extras.
        Bundle bundle = getIntent().getExtras();
        setInfo(bundle);
        super.onCreate(savedInstanceState);
        // The action bar can be null when the theme or layout supplies none; when present, the Up
        // arrow is handled in onOptionsItemSelected.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void fetchItem() {
        startFetchRequest(getString(R.string.fetching));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                returnValue = true;
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }


    private void startFetchRequest(String message) {
        // With no request set, this only logs and shows no loading bar, so the screen is never
        // left waiting on a request that was never sent.
        if (serverRequest != null) {
            showLoadingBar(message);
            // The loading message is also used as the request's log tag.
            BaseServerRequestInitiator.getInstance().initiateServerRequest(serverRequest, message);

        } else {
            Log.d("TAG", "startFetchRequest() called with null server request....: message = [" + message + "]");
        }
    }

    /**
     * Sends the given request rather than the serverRequest field, which fetchItem still uses.
     */
    public void startServerRequest(ServerRequest serverRequest, String message) {
        if (serverRequest != null) {
            showLoadingBar(message);
            // A fixed "tag" is used as the log tag here, unlike startFetchRequest.
            BaseServerRequestInitiator.getInstance().initiateServerRequest(serverRequest, "tag");

        } else {
            Log.d("TAG", "startFetchRequest() called with null server request....: message = [" + message + "]");
        }
    }


    protected void showTryAgainPopUp(ServerRequest serverRequest, int message) {
        // The boolean passed to the dialog helper is always true here.
        Dialog dialog = SampleDialogs.getTryAgainDialog(this, message, true, new DialogPositiveButtonListener() {
            @Override
            public void onPositiveButtonClick(DialogInterface dialog, int which) {
                // The retry resends the request that failed, with an empty loading message.
                startServerRequest(serverRequest, "");
            }
        });
        dialog.show();
    }

    protected abstract void onSuccessfulFetch(Object response);

    protected abstract void setInfo(Bundle bundle);

    @Override
    public void onSuccess(ServerRequest request, Object response) {
        // The bar is hidden before the subclass sees the response, which is passed on unchanged.
        hideLoadingBar();
        onSuccessfulFetch(response);

    }

    @Override
    public void onFailure(ServerRequest request, Error error) {
        // Failures print the stack trace, then offer a retry with the network issue message.
        error.printStackTrace();
        hideLoadingBar();
        showTryAgainPopUp(request, R.string.network_issue);

    }

}
