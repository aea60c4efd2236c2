/*
 * Shows a dropdown list of PopupItem titles in a PopupWindow, with an icon visible only on the row
 * whose index was passed to setItem. addAction and cleanAction both mark the list dirty. show
 * rebuilds the ListView adapter from mActionItems only when it is dirty, then places the window at
 * a fixed point derived from screen size. Tapping a row dismisses the window and reports the item
 * and its index to the OnItemOnClickListener, if one is set.
 */
package com.wl.nah.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wl.nah.R;
import com.wl.nah.tools.PopupUtil;

import java.util.ArrayList;

public class Popup
  extends PopupWindow
{
  private TextView listview_add_tv;
  protected final int LIST_PADDING = 10;
  private Rect mRect = new Rect();
  private final int[] mLocation = new int[2];
  private int popupGravity = Gravity.NO_GRAVITY;
  private int mScreenWidth;
  private int mScreenHeight;
  /**
   * True when mActionItems has changed since the adapter was last built; show checks it.
   */
  private boolean mIsDirty;
  private ListView mListView;
  private LinearLayout mLinearLyout;
  private OnItemOnClickListener mItemOnClickListener;
  /**
   * Index of the row whose icon is visible; -1 means none.
   */
  private int isshow = -1;
  private ArrayList<PopupItem> mActionItems = new ArrayList<PopupItem>();
  private Context mContext;
  
  public Popup(Context context)
  {
    this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  }
  
  public Popup(Context context, int width, int height)
  {
    super(context);
    this.mContext = context;
    setFocusable(true);
    setTouchable(true);
    setOutsideTouchable(true);
    this.mScreenWidth = PopupUtil.getScreenWidth(this.mContext);
    this.mScreenHeight = PopupUtil.getScreenHeight(this.mContext);
    setWidth(width);
    setHeight(height);
    // A non-null background lets the window react to touches outside it, so together with
    // setOutsideTouchable the popup closes on an outside tap.
    setBackgroundDrawable(new BitmapDrawable());
    setContentView(LayoutInflater.from(this.mContext).inflate(R.layout.popup, null));
    initUI();
  }
  
  private void initUI()
  {
    this.mListView = ((ListView)getContentView().findViewById(R.id.listview_add_lv));
    this.mLinearLyout = ((LinearLayout)getContentView().findViewById(R.id.listview_add_ll));
    this.listview_add_tv = ((TextView)getContentView().findViewById(R.id.listview_add_tv));
    
    this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public void onItemClick(AdapterView<?> parent, View view, int index, long id)
      {
        // Dismisses before calling back, so the listener sees the popup already closed.
        Popup.this.dismiss();
        if (Popup.this.mItemOnClickListener != null) {
          Popup.this.mItemOnClickListener.onItemClick(Popup.this.mActionItems.get(index), index);
        }
      }
    });
  }
  
  public void show(View view, int x, int y)
  {
    view.getLocationOnScreen(this.mLocation);
    this.mRect.set(this.mLocation[0], this.mLocation[1], this.mLocation[0] + view.getWidth(), this.mLocation[1] + view.getHeight());
    if (this.mIsDirty) {
      populateActions();
    }
    System.out.println("@@@@    mScreenWidth=" + this.mScreenWidth);
    
    // Position comes only from screen size, with NO_GRAVITY measuring from the top-left. A 1080 x
    // 1920 screen puts the window at (640, 710).
    showAtLocation(view, this.popupGravity, this.mScreenWidth / 2 + 100, this.mScreenHeight / 3 + 70);
  }
  
  private void populateActions()
  {
    // Cleared first so later calls to show reuse this adapter until the items change again.
    this.mIsDirty = false;
    this.mListView.setAdapter(new BaseAdapter()
    {
      public View getView(int position, View convertView, ViewGroup parent)
      {
        PopupViewHolder popupViewHolder;
        if (convertView == null)
        {
          popupViewHolder = new PopupViewHolder();
          convertView = LayoutInflater.from(Popup.this.mContext).inflate(R.layout.popup_listview_item, null);
          popupViewHolder.textView = ((TextView)convertView.findViewById(R.id.popup_listview_item_tv));
          popupViewHolder.imageView = ((ImageView)convertView.findViewById(R.id.popup_listview_item_iv));
          popupViewHolder.textView.setTextColor(Popup.this.mContext.getResources().getColor(android.R.color.white));
          popupViewHolder.textView.setTextSize(14.0F);
          popupViewHolder.textView.setSingleLine(false);
          popupViewHolder.textView.setMaxLines(3);
          convertView.setTag(popupViewHolder);
        }
        else
        {
          popupViewHolder = (PopupViewHolder)convertView.getTag();
        }
        PopupItem item = Popup.this.mActionItems.get(position);
        
        // isshow is read each time a row is bound, not captured when the adapter is built.
        System.out.println("@@@@    isshow=" + Popup.this.isshow);
        if (Popup.this.isshow == position) {
          // INVISIBLE keeps the icon's space so rows stay aligned. When isshow is -1, no row shows
          // the icon.
          popupViewHolder.imageView.setVisibility(View.VISIBLE);
        } else {
          popupViewHolder.imageView.setVisibility(View.INVISIBLE);
        }
        popupViewHolder.textView.setText(item.mTitle);
        
        return convertView;
      }
      
      public long getItemId(int position)
      {
        return position;
      }
      
      public Object getItem(int position)
      {
        return Popup.this.mActionItems.get(position);
      }
      
      public int getCount()
      {
        return Popup.this.mActionItems.size();
      }
    });
    // Index 0 is already the first row, so only later indexes scroll the list.
    if (this.isshow > 0) {
      this.mListView.setSelection(this.isshow);
    }
  }
  
  public void addAction(PopupItem action)
  {
    // Null is skipped and leaves the dirty flag untouched.
    if (action != null)
    {
      this.mActionItems.add(action);
      this.mIsDirty = true;
    }
  }
  
  public void setItem(int i)
  {
    // Sets no dirty flag; rows pick up the new index when they are next bound.
    this.isshow = i;
  }
  
  public void cleanAction()
  {
    // Clearing an empty list changes nothing, so the adapter is not rebuilt.
    if (!this.mActionItems.isEmpty())
    {
      this.mActionItems.clear();
      this.mIsDirty = true;
    }
  }
  
  public void setTitle(String title)
  {
    this.listview_add_tv.setText(title);
  }
  
  public PopupItem getAction(int position)
  {
    PopupItem item = null;
    // Out-of-range positions, including negative ones, return null.
    if ((position >= 0) && (position < this.mActionItems.size())) {
      item = this.mActionItems.get(position);
    }
    return item;
  }
  
  public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener)
  {
    // Passing null turns off item callbacks; a tapped row still dismisses the popup.
    this.mItemOnClickListener = onItemOnClickListener;
  }
  
  public interface OnItemOnClickListener
  {
    void onItemClick(PopupItem item, int position);
  }
}
