/*
 * Base for fragments that show or edit one BaseModel item. Subclasses supply fetch, add, update
 * and delete, and setInfo runs inside onCreate after the parent's onCreate.
 */
package com.quaterex.generalutils.template;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.quaterex.generalutils.models.BaseModel;

public abstract class BaseDetailFragment extends BaseNetworkFragment
{

    protected BaseModel object;
    protected boolean isEditing;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setInfo();
    }

    protected abstract void setInfo();

    protected abstract void fetchItem();

    protected abstract void updateItem();

    protected abstract void addItem();

    /**
     * Sets RESULT_OK before finishing so the caller sees success; getActivity() must be non-null,
     * so call this only while attached.
     */
    protected void endActivity()
    {
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    public abstract void deleteItem();

}
