/*
 * Loads the "bought" list off the UI thread with the same two helpers as KeepHotTask but in the
 * opposite order: kept products from OpProductKeep first, then hot products from OpProductHotKeep.
 * onPostExecute runs on the UI thread. It either binds the merged list to the ListView through
 * KeepProductBelongAdapter or, when nothing was found, hides the list and shows the hint.
 */
package com.pribevan.bxfind.util;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pribevan.bxfind.adapter.KeepProductBelongAdapter;
import com.pribevan.bxfind.adapter.KeepTopMoneyAdapter;
import com.pribevan.bxfind.data.operation.OpProductHotKeep;
import com.pribevan.bxfind.data.operation.OpProductKeep;
import com.pribevan.bxfind.dto.KeepCustomDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 专门用来执行“已购买”列表数据库查询的异步任务
 */
public class KeepMadeTask extends AsyncTask<Void, Void, List<KeepCustomDto>>{
    private Context context;
    private ListView madelist;
    private TextView hint;
    private OpProductKeep opk=null;
    private KeepProductBelongAdapter kpbadapter=null;
    private OpProductHotKeep ophk=null;
    private KeepTopMoneyAdapter ktmadapter;

    /**
     * Each load needs a new instance, because an AsyncTask can be executed only once.
     */
    public KeepMadeTask(Context context, ListView list,TextView hint){
        this.context=context;
        this.madelist=list;
        this.hint=hint;
        this.opk=new OpProductKeep(context);
        this.ophk=new OpProductHotKeep(context);
    }
    @Override
    protected List<KeepCustomDto> doInBackground(Void... voids) {

        // E.g. 3 kept and 2 hot products give 5 rows, with the kept ones at positions 0 to 2; the
        // helper's returned list is extended in place.
        List<KeepCustomDto> val=opk.getallProduct();
        for(int i=0;i<ophk.getallhotProduct().size();i++){
            val.add((KeepCustomDto) ophk.getallhotProduct().get(i));
        }
        return val;
    }

    @Override
    protected void onPostExecute(List<KeepCustomDto> keepCustomDtout) {
        super.onPostExecute(keepCustomDtout);

        // The list and the hint switch visibility together, so only one of them shows.
        if(keepCustomDtout.size()!=0){
            madelist.setVisibility(View.VISIBLE);
            hint.setVisibility(View.GONE);
            List<KeepCustomDto> hotlist=new ArrayList<KeepCustomDto>();
            List<KeepCustomDto> notlist=new ArrayList<KeepCustomDto>();
            for(int i=0;i<ophk.getallhotProduct().size();i++){
                hotlist.add((KeepCustomDto) ophk.getallhotProduct().get(i));
            }

            for(int i=0;i<opk.getallProduct().size();i++){
                notlist.add((KeepCustomDto) opk.getallProduct().get(i));
            }
            // The adapter is given the merged result of doInBackground.
            kpbadapter=new KeepProductBelongAdapter(context,keepCustomDtout);
            madelist.setAdapter(kpbadapter);
            kpbadapter.notifyDataSetChanged();
        }
        else{
            madelist.setVisibility(View.GONE);
            hint.setVisibility(View.VISIBLE);
        }
    }
}
