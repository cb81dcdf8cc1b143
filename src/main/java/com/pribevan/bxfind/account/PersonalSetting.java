/*
 * Lets the user edit a profile signature and a set of up to six tags, loaded from and saved to the
 * server in two request phases chosen by STATE. onCreate binds views, sets STATE to 1 and requests
 * /user/getlabels. onRequestSuccess then fills the signature box and builds two grid adapters:
 * RecommendedTags over the reply's labels list and MyTags over its label list. Taps on recommended
 * items or the add dialog append to the second list, and the static flag puts MyTags into a delete
 * mode where a tap removes a tag. Saving sets STATE to 2, posts the signature and that same list,
 * and finishes the screen on a success reply.
 */
package com.pribevan.bxfind.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribevan.bxfind.R;
import com.pribevan.bxfind.activity.BaseActivity;
import com.pribevan.bxfind.constant.ApplicationConstant;
import com.pribevan.bxfind.dto.PersionSignature;
import com.pribevan.bxfind.dto.ResponseDto;
import com.pribevan.bxfind.dto.UserPreferences;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class PersonalSetting
  extends BaseActivity
  implements View.OnClickListener
{
  public static int FALG = 0;
  private static final int GAINSIGNATURE = 2;
  private static final int GETSIGNATURE = 1;
  /**
   * Delete mode for the MyTags grid, static and so shared across instances; when true each tag
   * shows its delete icon and a tap on a tag removes it. It is reset to false on resume and
   * whenever a tag is added.
   */
  public static boolean flag = false;
  // 1: load signature and labels, 2: save signature and chosen labels
  private int STATE;
  private RelativeLayout add_biaoqian;
  private RelativeLayout back;
  private RelativeLayout delete_biaoqian;
  private EditText edit_signature;
  private ImageView img_back;
  /**
   * Items shown in the recommended grid, set from the load reply's labels field.
   */
  List<String> labels_my;
  /**
   * Chosen tags, taken from the reply's label field. The same list object backs MyTags and is what
   * execute posts, so additions and removals in the adapter directly change the saved data.
   */
  List<String> labels_tj;
  /**
   * Overwritten by each MyTags.Wrapper lookup, so it refers to a view of the most recently bound
   * row.
   */
  private TextView my_tag_show;
  private LinearLayout mytag_layout;
  MyTags mytags;
  private ResponseDto<PersionSignature> persion;
  private RecommendedTags recommendedtags;
  private RelativeLayout realtive_save;
  private TextView save_text;
  private GridView tuijianbiaojian_gridview;
  private ResponseDto<UserPreferences> userindivduailty;
  private TextView wechat;
  private GridView wodebiaoqian_gridview;
  
  private void findView()
  {
    this.img_back = ((ImageView)findViewById(R.id.peraonal_info_titleroom_back));
    this.back = ((RelativeLayout)findViewById(R.id.persioninfo_individuality_setting));
    this.edit_signature = ((EditText)findViewById(R.id.edit_signature));
    this.save_text = ((TextView)findViewById(R.id.personal_setting_save));
    this.realtive_save = ((RelativeLayout)findViewById(R.id.personalsetting_relative_save));
    this.delete_biaoqian = ((RelativeLayout)findViewById(R.id.delete_biaoqian));
    this.add_biaoqian = ((RelativeLayout)findViewById(R.id.add_biaoqian));
    this.wodebiaoqian_gridview = ((GridView)findViewById(R.id.persion_setting_gridview));
    this.tuijianbiaojian_gridview = ((GridView)findViewById(R.id.tuijianbiaojian_gridview));
  }
  
  private void init()
  {
    // getURL, execute and onRequestSuccess all branch on STATE, so it is set to the load phase
    // before onRequest.
    this.STATE = 1;
    onRequest();
  }
  
  private void onListener()
  {
    this.edit_signature.setOnClickListener(this);
    this.save_text.setOnClickListener(this);
    this.realtive_save.setOnClickListener(this);
    this.add_biaoqian.setOnClickListener(this);
    this.back.setOnClickListener(this);
    this.tuijianbiaojian_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
      {
        // Caps the chosen list at six: with five entries the tapped item is added, and with six a
        // toast is shown instead. The item is read from labels_my at the tapped position because
        // that list backs this grid.
        if (PersonalSetting.this.labels_tj.size() < 6)
        {
          PersonalSetting.this.labels_tj.add(PersonalSetting.this.labels_my.get(position));
          // Adding leaves delete mode, so the refreshed MyTags grid hides the delete icons.
          PersonalSetting.flag = false;
          PersonalSetting.this.mytags.notifyDataSetChanged();
          return;
        }
        Toast.makeText(PersonalSetting.this, "最多只能选择6个标签", 1).show();
      }
    });
  }
  
  public RequestHandle execute(com.loopj.android.http.AsyncHttpClient client, String url, Header[] headers, HttpEntity entity, ResponseHandlerInterface responseHandler)
  {
    // Phase 1 is a plain GET with the given headers and no body. Phase 2 posts the signature text
    // and the chosen-tag list as form parameters and ignores the headers and entity.
    switch (this.STATE)
    {
    case 1: 
      return client.get(this, url, headers, null, responseHandler);
    case 2: 
    {
      RequestParams params = new RequestParams();
      params.put("sign", this.edit_signature.getText().toString());
      params.put("label", this.labels_tj);
      return client.post(url, params, responseHandler);
    }
    default: 
      return null;
    }
  }
  
  public String getURL()
  {
    switch (this.STATE)
    {
    case 1: 
      return ApplicationConstant.URL_BASE + "/user/getlabels";
    case 2: 
      return ApplicationConstant.URL_BASE + "/user/update/usersign";
    default: 
      return null;
    }
  }
  
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.persioninfo_individuality_setting: 
      finish();
      break;
    case R.id.personalsetting_relative_save: 
    case R.id.personal_setting_save: 
      // Switching to phase 2 before onRequest makes getURL and execute produce the save POST.
      this.STATE = 2;
      onRequest();
      break;
    case R.id.add_biaoqian: 
    {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle("请输入个性签名");
      final EditText input = new EditText(this);
      builder.setView(input);
      builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int which)
        {
          String text = input.getText().toString();
          // Empty input is rejected. If the load has not yet filled labels_tj, the dialog closes
          // without any change. Otherwise the same six-tag cap as the recommended grid applies.
          if (text.equals(""))
          {
            Toast.makeText(PersonalSetting.this, "输入内容不能为空", 1).show();
          }
          else if (PersonalSetting.this.labels_tj == null)
          {
            return;
          }
          else if (PersonalSetting.this.labels_tj.size() < 6)
          {
            PersonalSetting.this.labels_tj.add(text);
            PersonalSetting.flag = false;
            PersonalSetting.this.mytags.notifyDataSetChanged();
          }
          else
          {
            Toast.makeText(PersonalSetting.this, "最多只能选择6个标签", 1).show();
          }
        }
      });
      builder.show();
      break;
    }
    default: 
      break;
    }
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.personal_setting);
    findView();
    init();
    onListener();
  }
  
  public void onRequestFailure()
  {
    super.onRequestFailure();
  }
  
  public void onRequestStart()
  {
    super.onRequestStart();
  }
  
  public void onRequestSuccess(String response)
  {
    Log.i("PersonalSetting", response);
    switch (this.STATE)
    {
    case 1: 
      // The generic type is captured by an anonymous TypeToken so that Gson builds a
      // UserPreferences inside the ResponseDto. A null parse or a null response body leaves the
      // screen unfilled.
      this.userindivduailty = ((ResponseDto)new Gson().fromJson(response, new TypeToken<ResponseDto<UserPreferences>>() {}.getType()));
      if ((this.userindivduailty != null) && (this.userindivduailty.response != null))
      {
        this.edit_signature.setText(((UserPreferences)this.userindivduailty.response).sign);
        this.labels_my = ((UserPreferences)this.userindivduailty.response).labels;
        // Both adapters are created only here, so mytags stays null until a load succeeds.
        this.recommendedtags = new RecommendedTags(this.labels_my);
        this.tuijianbiaojian_gridview.setAdapter(this.recommendedtags);
        this.labels_tj = ((UserPreferences)this.userindivduailty.response).label;
        this.mytags = new MyTags(this.labels_tj);
        this.wodebiaoqian_gridview.setAdapter(this.mytags);
      }
      break;
    case 2: 
    {
      Gson gson = new Gson();
      // The edited signature is stored in preferences under the key signature.txt before the reply
      // is checked, so it is kept locally whatever the server answers.
      PreferencesUtils.putString(this, "signature.txt", this.edit_signature.getText().toString());
      this.persion = ((ResponseDto)gson.fromJson(response, new TypeToken<ResponseDto<PersionSignature>>() {}.getType()));
      // The screen closes only when the reply parses, has a body and its info is exactly
      // "success"; otherwise it stays open with the edits intact.
      if ((this.persion != null) && (this.persion.response != null) && ("success".equals(this.persion.info))) {
        finish();
      }
      break;
    }
    default: 
      break;
    }
  }
  
  protected void onResume()
  {
    super.onResume();
    // Each return to the screen starts outside delete mode.
    flag = false;
  }
  
  /**
   * Adapter for the chosen tags. It keeps the list it is given rather than a copy, so removing a
   * tag here also edits labels_tj.
   */
  public class MyTags
    extends BaseAdapter
  {
    LayoutInflater inflater = null;
    List<String> tags;
    
    public MyTags(List<String> tags)
    {
      this.tags = tags;
      this.inflater = LayoutInflater.from(PersonalSetting.this);
    }
    
    public int getCount()
    {
      return this.tags.size();
    }
    
    public Object getItem(int position)
    {
      return this.tags.get(position);
    }
    
    public long getItemId(int position)
    {
      return position;
    }
    
    public View getView(final int position, View convertView, ViewGroup parent)
    {
      Wrapper wrapper;
      // Row views are recycled: a new row is inflated and a Wrapper is stored as its tag, while a
      // reused row gets its Wrapper back from the tag.
      if (convertView == null)
      {
        convertView = this.inflater.inflate(R.layout.mytag_item, parent, false);
        wrapper = new Wrapper(convertView);
        convertView.setTag(wrapper);
      }
      else
      {
        wrapper = (Wrapper)convertView.getTag();
      }
      TextView nameView = wrapper.getName();
      final ImageView deleteImage = wrapper.getImageview();
      LinearLayout tagLayout = wrapper.getLinearLayout();
      wrapper.getName();
      // Visibility 0 is VISIBLE and 8 is GONE, so the delete icons appear only in delete mode.
      if (PersonalSetting.flag) {
        deleteImage.setVisibility(0);
      } else {
        deleteImage.setVisibility(8);
      }
      // in delete mode a tap on a tag removes it
      tagLayout.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          if (PersonalSetting.flag)
          {
            deleteImage.setVisibility(0);
            // position is captured at each bind, and every bind resets this listener, so it
            // matches the row's current item. notifyDataSetChanged then rebinds the rows that
            // shifted up.
            PersonalSetting.MyTags.this.tags.remove(position);
            PersonalSetting.MyTags.this.notifyDataSetChanged();
          }
        }
      });
      // Every bound row re-registers this handler on the single delete button, replacing the
      // previous one. Each version only enters delete mode and redraws the grid.
      PersonalSetting.this.delete_biaoqian.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          if (!PersonalSetting.flag)
          {
            PersonalSetting.flag = true;
            PersonalSetting.this.mytags.notifyDataSetChanged();
          }
        }
      });
      nameView.setText((CharSequence)this.tags.get(position));
      return convertView;
    }
    
    /**
     * Holds the row view and looks up its children on each getter call instead of caching them.
     */
    class Wrapper
    {
      ImageView deleteimg;
      TextView name;
      View view;
      
      public Wrapper(View view)
      {
        this.view = view;
      }
      
      public ImageView getImageview()
      {
        this.deleteimg = ((ImageView)this.view.findViewById(R.id.imageView1));
        return this.deleteimg;
      }
      
      public TextView getName()
      {
        PersonalSetting.this.my_tag_show = ((TextView)this.view.findViewById(R.id.my_tag_show));
        return PersonalSetting.this.my_tag_show;
      }
      
      public LinearLayout getLinearLayout()
      {
        PersonalSetting.this.mytag_layout = ((LinearLayout)this.view.findViewById(R.id.mytag_layout));
        return PersonalSetting.this.mytag_layout;
      }
    }
  }
  
  /**
   * Adapter for the recommended grid, showing each string of labels. Taps are handled by the
   * grid's item listener set in onListener.
   */
  public class RecommendedTags
    extends BaseAdapter
  {
    LayoutInflater inflater = null;
    List<String> labels;
    
    public RecommendedTags(List<String> labels)
    {
      this.labels = labels;
      this.inflater = LayoutInflater.from(PersonalSetting.this);
    }
    
    public int getCount()
    {
      return this.labels.size();
    }
    
    public Object getItem(int position)
    {
      return this.labels.get(position);
    }
    
    public long getItemId(int position)
    {
      return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent)
    {
      Wrapper wrapper;
      if (convertView == null)
      {
        convertView = this.inflater.inflate(R.layout.tecommendedtags_item, parent, false);
        wrapper = new Wrapper(convertView);
        convertView.setTag(wrapper);
      }
      else
      {
        wrapper = (Wrapper)convertView.getTag();
      }
      wrapper.getName().setText((CharSequence)this.labels.get(position));
      this.labels.get(position);
      return convertView;
    }
    
    class Wrapper
    {
      TextView name;
      View view;
      
      public Wrapper(View view)
      {
        this.view = view;
      }
      
      public TextView getName()
      {
        this.name = ((TextView)this.view.findViewById(R.id.tuijianbiaoqian_show));
        return this.name;
      }
    }
  }
}
