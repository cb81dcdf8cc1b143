/*
 * Loads the "hot" list off the UI thread. doInBackground merges hot products from OpProductHotKeep
 * with the kept products from OpProductKeep that follow them. onPostExecute then shows the merged
 * list in the given ListView, or hides the list and shows the hint view when the result is empty.
 * Both helpers are built in the constructor, so the task needs a valid context before execute.
 */
package com.pribevan.bxfind.util;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pribevan.bxfind.adapter.KeepTopMoneyAdapter;
import com.pribevan.bxfind.data.operation.OpProductHotKeep;
import com.pribevan.bxfind.data.operation.OpProductKeep;
import com.pribevan.bxfind.dto.KeepCustomDto;

import java.util.List;

/**
 * 在“热门”的listView中使用的AsyncTask
 *
 */
public class KeepHotTask extends AsyncTask<Void, Void, List<KeepCustomDto>> {
    private Context context;
    private ListView hotlist;
    private TextView hint;
    private OpProductHotKeep ophk=null;
    private OpProductKeep opk=null;
    private KeepTopMoneyAdapter ktmadapter=null;

    public KeepHotTask(Context context, ListView hotlist,TextView hint){
        this.context=context;
        this.hotlist=hotlist;
        this.hint=hint;
        this.opk=new OpProductKeep(context);
        this.ophk=new OpProductHotKeep(context);
    }

    @Override
    protected List<KeepCustomDto> doInBackground(Void... params) {


        // Hot entries come first, e.g. 2 hot and 3 kept products give 5 rows with the hot ones at
        // positions 0 and 1. The list returned by the helper is appended to directly.
        List<KeepCustomDto> val=ophk.getallhotProduct();
        for(int i=0;i<opk.getallProduct().size();i++){
            val.add((KeepCustomDto) opk.getallProduct().get(i));
        }
        return val;
    }

    @Override
    protected void onPostExecute(List<KeepCustomDto> val) {
        super.onPostExecute(val);
        // After this branch runs, exactly one of the list and the hint is visible.
        if(val.size()!=0){

            hotlist.setVisibility(View.VISIBLE);
            hint.setVisibility(View.GONE);

            ktmadapter=new KeepTopMoneyAdapter(context,val);

            hotlist.setAdapter(ktmadapter);
            ktmadapter.notifyDataSetChanged();
        }else{
            hotlist.setVisibility(View.GONE);
            hint.setVisibility(View.VISIBLE);
        }
    }
}
