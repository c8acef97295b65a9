/*
 * An abstract fragment that fetches, saves and deletes one model through a single shared
 * serverRequest. A subclass must set serverRequest, requestTag, object and any parameter keys in
 * setInfo, which runs from onCreate. Each operation changes the same request in place: it sets the
 * HTTP method, clears the parameters, adds the key parameter if that key is non-empty, then sends
 * it behind a loading bar. onSuccess tells deletes from the other operations only by the request's
 * method, and the retry dialog resends the request field as it stands at that moment.
 */
package com.quaterex.serverutils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.quaterex.generalutils.models.BaseModel;
import com.quaterex.generalutils.template.BaseNetworkFragment;
import com.quaterex.generalutils.utils.dialogs.DialogButtonListener;
import com.quaterex.generalutils.utils.dialogs.SampleDialogs;
import com.quaterex.generalutils.utils.server.ServerResponseHelper;

public abstract class BaseServerDetailFragment<T extends BaseModel> extends BaseNetworkFragment
        implements ServerRequestCallback {

    protected boolean isEditing;

    protected ServerRequest serverRequest;
    protected String requestTag;
    protected BaseModel object;
    /**
     * An empty key means no parameter is added for that operation.
     */
    protected String deleteFetchParameterKey = "";
    protected String saveUpdateParameterKey = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInfo();

    }

    protected abstract void onSuccessfulUpdate(Object response);

    protected abstract void onSuccessFullyDelete(Object response);

    protected abstract void setInfo();

    /**
     * Sends a POST with no parameters; its success goes to onSuccessfulUpdate, because only a
     * Delete method is routed to the delete callback.
     */
    protected void fetchItem() {
        serverRequest.setMethod(ServerRequestMethod.Post.value);
        serverRequest.getParameters().clear();
        startServerRequest(getString(R.string.fetching));
    }

    protected void addItem() {
        updateItem();
    }

    /**
     * No null check, so serverRequest must be set by setInfo before any operation runs; requestTag
     * is the log tag.
     */
    private void startServerRequest(String message) {
        showLoadingBar(message);
        BaseServerRequestInitiator.getInstance().initiateServerRequest(serverRequest, requestTag);
    }

    protected void updateItem() {
        serverRequest.setMethod(ServerRequestMethod.Post.value);
        serverRequest.getParameters().clear();
        if (saveUpdateParameterKey != null && !saveUpdateParameterKey.isEmpty()) {
            // The model is sent as JSON under the save key, so object must be non-null whenever
            // that key is set.
            serverRequest.getParameters().put(saveUpdateParameterKey, object.getJsonString());
        }
        startServerRequest(getString(R.string.saving));
    }

    public void deleteItem() {
        serverRequest.setMethod(ServerRequestMethod.Delete.value);
        serverRequest.getParameters().clear();
        if (deleteFetchParameterKey != null && !deleteFetchParameterKey.isEmpty()) {
            // Only the model's unique id is sent under the delete key.
            serverRequest.getParameters().put(deleteFetchParameterKey, object.getUniqueId());
        }
        startServerRequest(getString(R.string.deleting));
    }


    private void showTryAgainPopUp(ServerRequest serverRequest, int message) {
        Dialog dialog = SampleDialogs.getTryAgainDialog(getContext(), message, true, new DialogButtonListener() {
            @Override
            public void onPositiveButtonClick(DialogInterface dialog, int which) {
                // The retry ignores the request argument and resends the shared field, which still
                // holds the failed call unless another operation changed it since.
                startServerRequest("");
            }

            @Override
            public void onNegativeButtonClick(DialogInterface dialog, int which) {

            }

            @Override
            public void onNeutralButtonClick(DialogInterface dialog, int which) {

            }
        });
        dialog.show();
    }

    @Override
    public void onSuccess(ServerRequest request, Object response) {
        hideLoadingBar();
        // The response is cast to String, so every request sent here must produce a string. An
        // error payload is treated like a failure and offers a retry.
        if (ServerResponseHelper.isError((String) response)) {
            showTryAgainPopUp(request, R.string.unable_to_connect_with_server);
        } else {
            // Delete goes to onSuccessFullyDelete; fetch, add and update all go to
            // onSuccessfulUpdate.
            if (request.getMethod() == ServerRequestMethod.Delete.value) {
                onSuccessFullyDelete(response);

            } else {
                onSuccessfulUpdate(response);
            }
        }
    }

    @Override
    public void onFailure(ServerRequest request, Error error) {
        error.printStackTrace();
        hideLoadingBar();
        showTryAgainPopUp(request, R.string.network_issue);
    }

    protected void endActivity() {
        // RESULT_OK tells a caller that started this activity for a result that the change
        // succeeded; the fragment must still be attached to an activity.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

}
