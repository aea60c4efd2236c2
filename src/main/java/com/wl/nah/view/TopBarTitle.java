/*
 * A title bar laid out as a RelativeLayout with a left button, a centered title and a right
 * button, all built and styled from TopBarTitle XML attributes in the two-argument constructor.
 * Icons are scaled to three quarters of their minimum size before being placed beside the button
 * text. The buttons react only once setLeft(true) or setRight(true) attaches handlers, which
 * darken a button while pressed and forward clicks to the TopBarSetOnClickListent if one was set.
 * The one- and three-argument constructors create no child views.
 */
package com.wl.nah.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wl.nah.R;

@SuppressLint("NewApi")
public class TopBarTitle extends RelativeLayout{
	//左边
	private int leftTextColor;
	private Drawable leftBackground;
	private String leftText;
	private Button leftBtn;
	private LayoutParams leftParams;
	private Drawable leftTextDrawable;
	//右边
	private int rightTextColor;
	private Drawable rightBackground;  
	private String rightText; 
	private Button rightBtn;  
	private LayoutParams rightParams;  
	private float rightTextSize;
	private float leftTextSize;
	private Drawable rightTextDrawable;
	//中间
	private int titleTextColor;  
	private float titleTextSize;  
	private String titleText;  
	private Drawable titleBackground; 
	private TextView title; 
	private LayoutParams titleParams; 

	TopBarSetOnClickListent topBarSetOnClickListent;
	public TopBarTitle(Context context) {
		super(context);
	}


	@SuppressLint("NewApi")
	@TargetApi(16)
	public TopBarTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Every attribute is copied into a field here, because the array is recycled before the
		// views use them.
		TypedArray ta = context.obtainStyledAttributes(attrs,  
				R.styleable.TopBarTitle);  

		leftTextColor = ta.getColor(R.styleable.TopBarTitle_leftTextColor, Color.WHITE);  
		// getDrawable returns null when the attribute is absent, and setBackgroundDrawable(null)
		// then leaves the button without a background.
		leftBackground = ta.getDrawable(R.styleable.TopBarTitle_leftBackground);  
		leftText = ta.getString(R.styleable.TopBarTitle_leftText);
		leftTextDrawable = ta.getDrawable(R.styleable.TopBarTitle_leftTextDrawable);
		if(leftTextDrawable!=null){
			// setCompoundDrawables draws with the bounds set here, so the icon shows at 3/4 of its
			// minimum size: a 48 x 48 icon becomes 36 x 36.
			leftTextDrawable.setBounds(0, 0,leftTextDrawable.getMinimumWidth()*3/4,leftTextDrawable.getMinimumHeight()*3/4);
		}



		// getDimension gives pixels, so the defaults (16sp, 20sp) are turned into pixels too and
		// setTextSize is told the unit is pixels.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		leftTextSize=ta.getDimension(R.styleable.TopBarTitle_leftTextSize,TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,16,dm));
		
		//Right
		rightTextColor = ta.getColor(R.styleable.TopBarTitle_rightTextColor, Color.WHITE);  
		rightBackground = ta.getDrawable(R.styleable.TopBarTitle_rightBackground); 
		rightText=ta.getString(R.styleable.TopBarTitle_rightText);
		rightTextDrawable = ta.getDrawable(R.styleable.TopBarTitle_rightTextDrawable);
		if(rightTextDrawable!=null){
			rightTextDrawable.setBounds(0, 0,rightTextDrawable.getMinimumWidth()*3/4,rightTextDrawable.getMinimumHeight()*3/4);
		}
		rightTextSize=ta.getDimension(R.styleable.TopBarTitle_rightTextSize,TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,16,dm));

		//Title
		titleTextColor=ta.getColor(R.styleable.TopBarTitle_titleTextColor, Color.WHITE);
		titleTextSize = ta.getDimension(R.styleable.TopBarTitle_titleTextSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,20,dm));
		titleText = ta.getString(R.styleable.TopBarTitle_titleText);
		titleBackground = ta.getDrawable(R.styleable.TopBarTitle_titleBackground);


		// 从TypedArray中取完属性后必须调用recycle()
		ta.recycle();  

		leftBtn=new Button(context);
		rightBtn=new Button(context);
		title=new TextView(context);

		// The title is centered in the whole bar with no rule tying it to the buttons, so its
		// width is not limited by them.
		titleParams=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		// Added first, so the buttons added after it are drawn on top where they overlap.
		addView(title,titleParams);

		// Both buttons fill the bar's height and sit at its edges, vertically centered.
		leftParams=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
		leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		leftParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		addView(leftBtn, leftParams);  

		rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		rightParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		addView(rightBtn, rightParams); 

		rightBtn.setTextColor(rightTextColor);
		rightBtn.setBackgroundDrawable(rightBackground); 
		rightBtn.setText(rightText);  
		if(rightTextDrawable!=null){
			// The right button's icon goes in the right slot after its text; the left button uses
			// the left slot.
			rightBtn.setCompoundDrawables(null, null, rightTextDrawable, null);  
		}
		
		rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,rightTextSize);
		rightBtn.setGravity(Gravity.CENTER);
		title.setTextColor(titleTextColor); 
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleTextSize); 
		title.setText(titleText); 
		title.setBackgroundDrawable(titleBackground); 
		title.setGravity(Gravity.CENTER);

		leftBtn.setTextColor(leftTextColor);
		leftBtn.setBackgroundDrawable(leftBackground); 
		leftBtn.setText(leftText);  
		if(leftTextDrawable!=null){
			leftBtn.setCompoundDrawables(leftTextDrawable, null, null, null);  
		}
		leftBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,leftTextSize);
		leftBtn.setGravity(Gravity.CENTER);
		// Title clicks only log; no listener method covers the title.
		title.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("@@@@   title 点击");
			}
		});
	}

	public TopBarTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public interface TopBarSetOnClickListent{
		public void setLeftBack();
		public void setRightBack();
	}
	public void setTopBarSetOnClickListent(TopBarSetOnClickListent topBarSetOnClickListent){
		// Null is ignored, so an earlier listener is kept; the buttons check for null before
		// calling it.
		if(topBarSetOnClickListent!=null){
			System.out.println("@@@@   接口调用");
			this.topBarSetOnClickListent=topBarSetOnClickListent;
		}
	}

	public String getTitleText() {
		return titleText;
	}

	public void setTitleText(String titleText) {
		// Updates both the stored text and the visible title, so getTitleText stays in step.
		this.titleText = titleText;
		title.setText(titleText);
	}


	public void setRightDrawable(Drawable drawable){
		// A non-null drawable is scaled to 3/4 of its minimum size like the XML icon; null clears
		// the right icon slot.
		if(drawable!=null){
			System.out.println("@@@@    drawable="+drawable);
			drawable.setBounds(0, 0,drawable.getMinimumWidth()*3/4,drawable.getMinimumHeight()*3/4);
			rightBtn.setCompoundDrawables(null, null, drawable, null);
		}else{
			System.out.println("@@@@    null");
			rightBtn.setCompoundDrawables(null, null, null, null);
		}
		
	}

	 public void setLeft(boolean isLeft){
		 //是否可点击  
		if(isLeft){
			 leftBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						System.out.println("@@@@   left 点击");
						if(topBarSetOnClickListent !=null)
							topBarSetOnClickListent.setLeftBack();
					}
				});
			// Returning false lets the button's own click handling still run, so the click
			// listener fires after ACTION_UP. After the first touch the attribute background is
			// replaced by a plain color.
			leftBtn.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						v.setBackgroundColor(getResources().getColor(R.color.back_down));
						break;
					case MotionEvent.ACTION_UP:
						v.setBackgroundColor(getResources().getColor(R.color.back_up));
						break;
					// Cancel restores the up color too, so an interrupted gesture does not leave
					// the button dark.
					case MotionEvent.ACTION_CANCEL:
						v.setBackgroundColor(getResources().getColor(R.color.back_up));
						break;
					default:
						break;
					}
					return false;
				}
			});

		}
	}   
	public void setRight(boolean isRight){
		if(isRight){
			rightBtn.setClickable(true); 
			rightBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
						System.out.println("@@@@   right 点击");
					if(topBarSetOnClickListent !=null)
						topBarSetOnClickListent.setRightBack();
					
				}
			});
			
			// Same press coloring as the left button: back_down while held, back_up on release or
			// cancel.
			rightBtn.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						v.setBackgroundColor(getResources().getColor(R.color.back_down));
						break;
					case MotionEvent.ACTION_UP:
						v.setBackgroundColor(getResources().getColor(R.color.back_up));
						break;
					case MotionEvent.ACTION_CANCEL:
						v.setBackgroundColor(getResources().getColor(R.color.back_up));
						break;
					default:
						break;
					}
					return false;
				}
			});
			
		}else{
			// The button now ignores taps and loses the press-color listener; the click listener
			// stays attached but cannot fire while the button is unclickable.
			rightBtn.setClickable(false); 
			rightBtn.setOnTouchListener(null);
		}
	}

}
