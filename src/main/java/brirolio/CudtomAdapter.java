/*
 * Shows an event's comments in a list, each row with photo, author, date, a "Respect" like toggle
 * and its replies, and turns taps on a row into server calls. Each call follows the same order:
 * show a progress dialog, post form fields on a worker thread, then on the UI thread parse the XML
 * reply, take its ErrorCode and act on it. The worker and UI steps hand data to each other through
 * the shared fields response and ErrorCode, and "none" in ErrorCode means success. Most successful
 * actions end in reloadDetail, which finishes the current activity and reopens the event detail.
 */
package brirolio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvalia.tothetime.Act_Event_Detail;
import com.talvalia.tothetime.Constants;
import com.talvalia.tothetime.R;
import com.talvalia.tothetime.Upload_photo_disp_comment;
import com.talvalia.tothetime.imageloader.ImageLoader1;
import com.talvalia.tothetime.utility.Comment;
import com.talvalia.tothetime.utility.CommentReplay;
import com.talvalia.tothetime.utility.Connection;
import com.talvalia.tothetime.utility.Event;
import com.talvalia.tothetime.utility.XmlReponseHandler;

import java.util.ArrayList;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CudtomAdapter extends BaseAdapter{
	private ArrayList<Comment> listData;
	private LayoutInflater inflator,inflator1;
	/**
	 * Used for the owner check that shows the delete icon, and passed on to the photo screen and
	 * the reloaded detail screen.
	 */
	Event event;
	private Activity context;
	int nodeListLen;
	Thread th;
	/**
	 * response is written on a worker thread and read on the UI thread by the getValueFromXML
	 * methods. ErrorCode keeps its last value when a reply has no matching element.
	 */
	String response = "", ErrorCode = "", Session = "";
	/**
	 * The caller's list, used as given; a delete removes rows from it in place.
	 */
	ArrayList<Comment> listComments;
	ImageLoader1 loader;
	String eventId = "";
	ArrayList<String> listCmt = null;
	/**
	 * Rebuilt by each postSubCommentDialog call and read later by its submit listener and by
	 * likeCommentPost, so only the latest reply dialog is tracked.
	 */
	Dialog dilogcmtpost;
	EditText et_commentReplay;
	ImageView  iv_submit;
	public CudtomAdapter(Activity context,ArrayList<Comment> listData, String eventId,Event event) {
		this.listComments = listData;
		this.context = context; 
		this.eventId = eventId;
		this.event = event;
		// Two inflaters from the same service: inflator builds rows and inflator1 builds reply
		// views.
		inflator = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflator1 = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.loader = new ImageLoader1(context);
	}
	 
	@Override
	public int getCount() {
		return listComments.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the Comment, so callers must index listComments
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Comment comment = listComments.get(position);
		final ViewHolder holder ;
		// A recycled convertView keeps its ViewHolder in its tag, so the findViewById lookups run
		// only once per inflated row.
		View v = convertView;
		if (v == null)
		{
			holder = new ViewHolder();
			v = inflator.inflate(R.layout.comment_event, null);
			holder.tv_cmt_name = (TextView) v.findViewById(R.id.tv_cmt_name);
			holder.iv_cmt_img = (ImageView) v.findViewById(R.id.iv_cmt_img);
			holder.tv_detail_share = (TextView) v.findViewById(R.id.tv_detail_share);
			holder.tv_detial_like = (TextView) v.findViewById(R.id.tv_detial_like);
			holder.tv_detail_comment = (TextView) v.findViewById(R.id.tv_detail_comment);
			holder.tv_subComment = (TextView) v.findViewById(R.id.tv_subComment);
			holder.iv_close = (ImageView) v.findViewById(R.id.iv_close);
			holder.ll_subcomment = (LinearLayout) v.findViewById(R.id.ll_subcomment);
			holder.ll_share = (LinearLayout) v.findViewById(R.id.ll_share);
			holder.iv_uimage = (ImageView) v.findViewById(R.id.iv_uimage);
			holder.tv_uname = (TextView) v.findViewById(R.id.tv_uname);
			holder.tv_udate = (TextView) v.findViewById(R.id.tv_udate);
			v.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) v.getTag();
		}
		// The position is stored on each clickable view so its listener reads the row the view
		// shows now. A reused view's tag is overwritten on each bind.
		holder.iv_cmt_img.setTag(position);
		if (listComments.get(position) != null)
		{
			// Both images load through ImageLoader1 with R.drawable.loader as the placeholder.
			loader.DisplayImage(comment.commentPhoto, R.drawable.loader, holder.iv_cmt_img);
			loader.DisplayImage(comment.commentUserImage, R.drawable.loader, holder.iv_uimage);				
			holder.tv_udate.setText(comment.commentDate+" "+comment.commentTime);
			holder.tv_uname.setText(comment.commentUserFirstName);
			holder.tv_cmt_name.setText(comment.commentContent);

			// For example, content "Hi" with photo "" hides the photo and left-aligns the share
			// bar. Content "" with any photo, even "", shows the photo centered. Both non-empty
			// shows text and photo.
			if (comment.commentContent.length() == 0 || comment.commentPhoto.length() == 0)
			{
				// text only: hide the photo; otherwise photo only
				if (comment.commentContent.length() != 0)
				{
					holder.iv_cmt_img.setVisibility(View.GONE);
					holder.ll_share.setGravity(Gravity.LEFT);
					holder.tv_detail_share.setVisibility(View.GONE);
				}
				else
				{
					holder.iv_cmt_img.setVisibility(View.VISIBLE);
					holder.ll_share.setGravity(Gravity.CENTER);
					holder.tv_detail_share.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				holder.iv_cmt_img.setVisibility(View.VISIBLE);
				holder.tv_cmt_name.setVisibility(View.VISIBLE);
				holder.ll_share.setGravity(Gravity.CENTER);
				holder.tv_detail_share.setVisibility(View.VISIBLE);
			}
		}
		// Key for the per-comment like and reply maps.
		String cmid = listComments.get(position).commentId;
		// Marks the row as liked when any like on this comment belongs to the logged-in user; a
		// reused row starts unliked. mapLike must hold an entry for every commentId, or this throws.
		holder.tv_detial_like.setText("Respect");
		holder.tv_detial_like.setTextColor(Color.BLACK);
		for (int cnt = 0; cnt < listComments.get(position).mapLike.get(cmid).size(); cnt++)
		{
			Log.e("user id Like", ""+listComments.get(position).mapLike.get(cmid).get(cnt).commentlikeUserid);
			String cmtuid = listComments.get(position).mapLike.get(cmid).get(cnt).commentlikeUserid;
			if (listComments.get(position).mapLike.get(cmid).size() != 0)
			{
				if (cmtuid.equalsIgnoreCase(Constants.userid1))
				{
					holder.tv_detial_like.setText("Respected");
					holder.tv_detial_like.setTextColor(Color.BLUE);
				}
			}
		}
		// Adds one inflated reply view per reply under the comment, in place of a reused row's.
		// mapReplay also needs an entry for every commentId.
		holder.ll_subcomment.removeAllViews();
		for (int cnt = 0; cnt < listComments.get(position).mapReplay.get(cmid).size(); cnt++)
		{
			holder.ll_subcomment.addView(subCommentView(listComments.get(position).mapReplay.get(cmid).get(cnt)));
		}
		// Opens Upload_photo_disp_comment with the whole comment list, the tapped comment's id
		// under "pos", and the event.
		holder.iv_cmt_img.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// v is the view the listener was set on, so this only reassigns the holder to the
				// same image.
				holder.iv_cmt_img = (ImageView) v;
				int pos = (Integer) holder.iv_cmt_img.getTag();
				Intent intent = new Intent(context,Upload_photo_disp_comment.class);
				Bundle bdl = new Bundle();
				bdl.putSerializable(Constants.key_comment, listComments);
				bdl.putString("pos", listComments.get(pos).commentId);
				bdl.putSerializable(Constants.key_eventDetail, event);
				intent.putExtras(bdl);
				context.startActivity(intent);
			}
		});
		// Tags are reset on each bind so the listeners below read the current position.
		holder.tv_detial_like.setTag(position);
		holder.iv_close.setTag(position);
		holder.tv_detail_comment.setTag(position);
		holder.tv_subComment.setTag(position);
		// Which call runs depends only on the label: "Respect" sends a like, any other text looks
		// for the user's own like to remove.
		holder.tv_detial_like.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				holder.tv_detial_like = (TextView) v;
				int pos = (Integer) holder.tv_detial_like.getTag();
				String commentid = listComments.get(pos).commentId;
				if (holder.tv_detial_like.getText().toString().equalsIgnoreCase("Respect"))
				{
					callLikeComment(commentid,holder.tv_detial_like);
				}
				else
				{
					// Scans the comment's likes for one by the logged-in user. If several match,
					// the last match supplies likeid. If none matches, a toast is shown instead of
					// a call.
					int deletelikeflag = 0;
					String likeid = "";
					Log.e("Like id 1 ",likeid);
					 for (int cnt = 0; cnt < listComments.get(position).mapLike.get(commentid).size(); cnt++)
					 {
						 Log.e("Like id 2 ",likeid);
						String cmtuid = listComments.get(position).mapLike.get(commentid).get(cnt).commentlikeUserid;
							if (cmtuid.equalsIgnoreCase(Constants.userid1))
							{
								Log.e("Like id 3",likeid);
								deletelikeflag = 1;
								likeid = listComments.get(pos).listCommentLike.get(cnt).get(listComments.get(pos).commentId).commentlikeId;
								Log.e("Like id 4",likeid);
							}
					}
					if (deletelikeflag == 1)
					{
						Log.e("Like id", likeid);
						callUnlikeeComment(likeid,holder.tv_detial_like);
					}
					else
					{
						Constants.DispToast(context.getResources().getString(R.string.unlikemaincmt), context);
					}
				}
			}
		});
		
		// The delete icon is shown to the comment's author and to the event's owner. The click
		// handler checks the same condition again.
		if (listComments.get(position).commentUserid.equalsIgnoreCase(Constants.userid1) || event.UserId.equalsIgnoreCase(Constants.userid1))
		{
			holder.iv_close.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.iv_close.setVisibility(View.GONE);
		}
		holder.iv_close.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				holder.iv_close = (ImageView) v;
				int pos = (Integer) holder.iv_close.getTag();
				if (listComments.get(pos).commentUserid.equalsIgnoreCase(Constants.userid1) || event.UserId.equalsIgnoreCase(Constants.userid1))
				{
					String commentid = listComments.get(pos).commentId;
					deleteDialog(commentid,pos);
				}
				else
				{
					Constants.DispToast("There is no access ride to delete this comment", context);
				}
			}
		});
		// Opens the reply dialog for the tapped comment.
		holder.tv_detail_comment.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				holder.tv_detail_comment = (TextView) v;
				int pos = (Integer) holder.tv_detail_comment.getTag();
				String commentid = listComments.get(pos).commentId;
				postSubCommentDialog(pos,commentid);
			}
		});
		// Collects the reply texts of the tapped comment into a local list, or shows a toast when
		// it has none.
		holder.tv_subComment.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				holder.tv_subComment = (TextView) v;
				int pos = (Integer) holder.tv_subComment.getTag();
				String commentid = listComments.get(pos).commentId;
				Log.e("Comment Replay", ""+listComments.get(pos).listCommentReplay.size());
				if (listComments.get(pos).listCommentReplay.size() != 0)
				{
					ArrayList<String> listCmt = new ArrayList<String>();
					for (int cnt = 0; cnt < listComments.get(pos).listCommentReplay.size(); cnt++)
					{
						String subcmt = listComments.get(pos).listCommentReplay.get(cnt).get(commentid).commentreplyContent;
						listCmt.add(subcmt);
					}
				}
				else
				{
					Constants.DispToast("No Sub comments available", context);
				}
			}
		});
		return v;
	}
	/**
	 * Builds a fresh reply view on each call; reply views are not recycled. Each one shows the
	 * content, date and time, first name and user image of one CommentReplay.
	 */
	private View subCommentView(CommentReplay cmtRepaly) {
		View v = inflator1.inflate(R.layout.sub_comment_view, null);
		TextView tv_subcmt_uname = (TextView) v.findViewById(R.id.tv_subcmt_uname);
		TextView tv_subcmt_udate = (TextView) v.findViewById(R.id.tv_subcmt_udate);
		TextView tv_subcmt = (TextView) v.findViewById(R.id.tv_subcmt);
		ImageView iv_subcmt_uimage = (ImageView) v.findViewById(R.id.iv_subcmt_uimage);
		tv_subcmt.setText(cmtRepaly.commentreplyContent);
		tv_subcmt_udate.setText(cmtRepaly.commentreplyDate+" "+cmtRepaly.commentreplyTime);
		tv_subcmt_uname.setText(cmtRepaly.commentreplyUserFirstName);
		loader.DisplayImage(cmtRepaly.commentreplyUserImage, R.drawable.loader, iv_subcmt_uimage);
		return v;
	}
	/**
	 * The post runs on a new thread because Android forbids network calls on the main thread. The
	 * progress dialog is shown and hidden through runOnUiThread, and parsing and the label change
	 * also run there.
	 */
	private void callLikeComment(final String commentid,final TextView commentlike) {
		new Thread(new Runnable() {
			public void run() {
				context.runOnUiThread(new Runnable() {
					public void run() {
						Constants.showProgressDialog(context);	
					}
				});
				try {
					Properties props = new Properties();
					props.put("commentid", commentid);
					props.put("userid", Constants.userid1);
					// The reply is written into the shared field response, which getValueFromXML
					// reads later. If the post throws, response is emptied, so no earlier reply is
					// read as this one's.
					response = Connection.doPost(Constants.url1+"commentlike.php", props);
				} catch (Exception e) {
					Log.w("Exception like cmt", e);
					response = "";
					Constants.noInternet(context);
				}
				context.runOnUiThread(new Runnable() {
					public void run() {
						Log.e("Response like", response);
						getValueFromXML(commentlike);
						Constants.hideProgressDialog();
					}
				});
			}
		}).start();
	}
	/**
	 * Takes ErrorCode from the last "commentlike" element. Parse errors are caught and logged, so
	 * likeComment is skipped but the caller still hides the progress dialog.
	 */
	private void getValueFromXML(TextView commentlike) {
		try {
			XmlReponseHandler resposeHandler = new XmlReponseHandler(response);
			Document doc = resposeHandler.handleJsonResponse();
			NodeList nl = doc.getElementsByTagName("commentlike");
			nodeListLen = nl.getLength();
			Log.d("System out", "Node List len:" + nodeListLen);
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				ErrorCode = resposeHandler.getValue(e, "ErrorCode");
			}
			likeComment(commentlike);
		} catch (Exception e) {
			Log.w("Exception in get Value", e);
		}
	}
	/**
	 * Success turns the label to blue "Respected". Any other ErrorCode is shown as a toast, and
	 * the label is left as it was.
	 */
	private void likeComment(TextView commentlike) {
		if (ErrorCode.equalsIgnoreCase("none"))
		{
			commentlike.setText("Respected");
			commentlike.setTextColor(Color.BLUE);
			// the reload brings the new like's id, which an un-Respect sends
			reloadDetail();
		}
		else
		{
			Constants.DispToast(ErrorCode, context);
		}
	}
	/**
	 * Sends the like's own id under "id", not the comment id, although the parameter is named
	 * commentid.
	 */
	private void callUnlikeeComment(final String commentid, final TextView commentlike) {
		new Thread(new Runnable() {
			public void run() {
				context.runOnUiThread(new Runnable() {
					public void run() {
						Constants.showProgressDialog(context);
					}
				});
				try {
					Properties props = new Properties();
					props.put("id", commentid);
					response = Connection.doPost(Constants.url1+"deleteventcommentlike.php", props);
				} catch (Exception e) {
					Log.w("Exception like cmt", e);
					response = "";
					Constants.noInternet(context);
				}
				context.runOnUiThread(new Runnable() {
					public void run() {
						Log.e("Response like", response);
						getValueFromXMLUnlike(commentlike);
						Constants.hideProgressDialog();
					}
				});
			}

		}).start();
	}
	/**
	 * Same parse as getValueFromXML but reads "deletalbumcommentlike" elements and then calls
	 * UnlikeComment.
	 */
	private void getValueFromXMLUnlike(TextView commentlike) {
		try {
			XmlReponseHandler resposeHandler = new XmlReponseHandler(response);
			Document doc = resposeHandler.handleJsonResponse();
			NodeList nl = doc.getElementsByTagName("deletalbumcommentlike");
			nodeListLen = nl.getLength();
			Log.d("System out", "Node List len:" + nodeListLen);
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				ErrorCode = resposeHandler.getValue(e, "ErrorCode");
			}
			UnlikeComment(commentlike);
		} catch (Exception e) {
			Log.w("Exception in get Value", e);
		}
	}
	/**
	 * Success resets the label to black "Respect" without reloading; otherwise the ErrorCode is
	 * shown as a toast.
	 */
	private void UnlikeComment(TextView commentlike) {
		if (ErrorCode.equalsIgnoreCase("none"))
		{
			commentlike.setText("Respect");
			commentlike.setTextColor(Color.BLACK);
		}
		else
		{
			Constants.DispToast(ErrorCode, context);
		}
	}
	/**
	 * Deletes the comment by id. pos is carried through so the matching row can be removed from
	 * listComments afterwards.
	 */
	private void callDeleteComment(final String commentid,final int pos) {
		new Thread(new Runnable() {
			public void run() {
				context.runOnUiThread(new Runnable() {
					public void run() {
						Constants.showProgressDialog(context);
					}
				});
				try {
					Properties props = new Properties();
					props.put("id", commentid);
					response = Connection.doPost(Constants.url1+"deleteeventcomment.php", props);
				} catch (Exception e) {
					Log.w("Exception like cmt", e);
					response = "";
					Constants.noInternet(context);
				}
				context.runOnUiThread(new Runnable() {
					public void run() {
						Log.e("Response delete", response);
						getValueFromXMLComment(pos);
						Constants.hideProgressDialog();
					}
				});
			}

		}).start();
	}
	/**
	 * Reads ErrorCode from "deleteeventcomment" elements, then hands pos to DeleteComment.
	 */
	private void getValueFromXMLComment(int pos) {
		try {
			XmlReponseHandler resposeHandler = new XmlReponseHandler(response);
			Document doc = resposeHandler.handleJsonResponse();
			NodeList nl = doc.getElementsByTagName("deleteeventcomment");
			nodeListLen = nl.getLength();
			Log.d("System out", "Node List len:" + nodeListLen);
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				ErrorCode = resposeHandler.getValue(e, "ErrorCode");
			}
			DeleteComment(pos);
		} catch (Exception e) {
			Log.w("Exception in get Value", e);
		}
	}
	/**
	 * On success the comment is removed at pos and the detail reloads, since it shows copies of
	 * the rows and their positions.
	 */
	private void DeleteComment(int pos) {
		if (ErrorCode.equalsIgnoreCase("none"))
		{
			listComments.remove(pos);
			reloadDetail();
		}
		else
		{
			Constants.DispToast(ErrorCode, context);
		}
	}
	/**
	 * Opens a cancelable dialog with a text field and a submit image. Each call replaces
	 * dilogcmtpost, et_commentReplay and iv_submit.
	 */
	private void postSubCommentDialog(int pos,final String commentid) {
		dilogcmtpost  = new Dialog(context , android.R.style.Theme_Dialog);
		dilogcmtpost.setCancelable(true);
		dilogcmtpost.setTitle("Comment");
		dilogcmtpost.setContentView(R.layout.post_commnet_dialog);
		et_commentReplay = (EditText) dilogcmtpost.findViewById(R.id.et_cmt);
		iv_submit = (ImageView) dilogcmtpost.findViewById(R.id.iv_cmt);
		iv_submit.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Empty text is stopped here with a toast, so no request is sent for it.
				if (et_commentReplay.getText().length() != 0)
				{
					callPostSubComment(commentid,et_commentReplay);
				}
				else
				{
					Constants.DispToast("Enter Your Replay", context);
				}
			}
		});
		dilogcmtpost.show();
	}

	/**
	 * The reply text is read from the field et_commentReplay. The EditText parameter is passed on
	 * unchanged to getValueFromXMLPost.
	 */
	private void callPostSubComment(final String commentid, final EditText commentlike) {
		new Thread(new Runnable() {
			public void run() {
				context.runOnUiThread(new Runnable() {
					public void run() {
						Constants.showProgressDialog(context);	
					}
				});
				try {
					Properties props = new Properties();
					props.put("commentid", commentid);
					props.put("userid", Constants.userid1);
					// eventId comes from the constructor and is sent with every reply.
					props.put("eventid", eventId);
					props.put("comment", et_commentReplay.getText().toString());
					response = Connection.doPost(Constants.url1+"commenteventreply.php", props);
				} catch (Exception e) {
					Log.w("Exception like cmt", e);
					response = "";
					Constants.noInternet(context);
				}
				context.runOnUiThread(new Runnable() {
					public void run() {
						Log.e("Response like", response);
						getValueFromXMLPost(commentlike);
						Constants.hideProgressDialog();
					}
				});
			}
		}).start();
	}
	/**
	 * Reads ErrorCode from "commenteventreply" elements, then calls likeCommentPost.
	 */
	private void getValueFromXMLPost(EditText commentlike) {
		try {
			XmlReponseHandler resposeHandler = new XmlReponseHandler(response);
			Document doc = resposeHandler.handleJsonResponse();
			NodeList nl = doc.getElementsByTagName("commenteventreply");
			nodeListLen = nl.getLength();
			Log.d("System out", "Node List len:" + nodeListLen);
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				ErrorCode = resposeHandler.getValue(e, "ErrorCode");
			}
			likeCommentPost(commentlike);
		} catch (Exception e) {
			Log.w("Exception in get Value", e);
		}
	}
	/**
	 * The dialog is dismissed whatever the outcome. A failed reply shows its ErrorCode, and the
	 * typed text is lost with the dialog.
	 */
	private void likeCommentPost(EditText commentlike) {
		dilogcmtpost.dismiss();
		if (ErrorCode.equalsIgnoreCase("none"))
		{
			Constants.DispToast("Comment Replay successfully", context);
			reloadDetail();
		}
		else
		{
			Constants.DispToast(ErrorCode, context);
		}
	}
	/**
	 * Finishes the hosting activity before starting a new Act_Event_Detail with the event, so this
	 * adapter's screen is replaced and not left on the back stack.
	 */
	private void reloadDetail() {
		context.finish();
		Intent i = new Intent(context,Act_Event_Detail.class);
		Bundle bdl = new Bundle();
		bdl.putSerializable(Constants.key_eventDetail, event);
		i.putExtras(bdl);
		context.startActivity(i);
	}
	/**
	 * Asks for confirmation first: OK starts the delete request, and the negative button only
	 * closes the dialog.
	 */
	private void deleteDialog(final String commentid, final int pos) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Delete comment");
		builder.setMessage("Are you sure do you want to delete this comment?");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callDeleteComment(commentid,pos);
			}
		});
		builder.setNegativeButton("Cancle", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	/**
	 * Holds a row's child views so recycled rows skip the lookups. Listeners reassign some of
	 * these fields to their own clicked view.
	 */
	static class ViewHolder {
		ImageView iv_cmt_img,iv_uimage,iv_close;
		TextView tv_cmt_name,tv_detail_share,tv_detial_like,tv_detail_comment,tv_subComment,tv_uname,tv_udate;
		LinearLayout ll_subcomment,ll_share;
	}
}
