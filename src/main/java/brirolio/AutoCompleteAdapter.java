/*
 * Backs an autocomplete field with user suggestions, each row showing a name and an image loaded
 * by ImageLoader1. cards is what the rows show, and cardsBackup holds the full set. The filter
 * searches only the backup and publishes its result by swapping cards, while restoreAllCards puts
 * a copy of the backup back. Tapping a row writes that user's name into the given text field.
 */
package brirolio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvalia.tothetime.R;
import com.talvalia.tothetime.imageloader.ImageLoader1;
import com.talvalia.tothetime.utility.Autocomplete_user;

import java.util.ArrayList;
import java.util.Locale;

public class AutoCompleteAdapter extends BaseAdapter implements Filterable {

	private ArrayList<Autocomplete_user> cards;

	/**
	 * Starts as the very list passed in; filtering builds new lists and never changes it, so it
	 * keeps every suggestion for later filters and restores.
	 */
	private ArrayList<Autocomplete_user> cardsBackup = null;

	private Context ctx;

	ImageLoader1 imgLoader;

	int loader = R.drawable.loader;

	String userPhoto = "";
	private CustomCardListAdapterFilter adapterFilter;
	public EditText text;

	public AutoCompleteAdapter(ArrayList<Autocomplete_user> cards,
			final Context ctx, AutoCompleteTextView text) {

		this.cards = cards;
		this.cardsBackup = cards;
		this.ctx = ctx;

		imgLoader = new ImageLoader1(ctx);
		this.text = text;
	}

	@Override
	public int getCount() {
		return cards.size();
	}

	@Override
	public Object getItem(int pos) {
		return cards.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	public void restoreAllCards() {
		// ArrayList.clone is shallow, so the restored list is a separate list holding the same
		// user objects.
		cards = (ArrayList<Autocomplete_user>) cardsBackup.clone();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int pos, View view, ViewGroup vg) {
		View baseView = view;

		if (baseView == null) {
			LayoutInflater inflater = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			baseView = inflater.inflate(R.layout.autocomplete_user_listitems,
					null);
		}
		final LinearLayout ll_serch_user = (LinearLayout) baseView
				.findViewById(R.id.ll_search_user);

		TextView userName = (TextView) baseView
				.findViewById(R.id.tv_show_uname);

		ImageView iv_userImage = (ImageView) baseView
				.findViewById(R.id.iv_btn_eshow_user);

		// The position is stored on the clickable layout so a click reads the position the row was
		// last bound to, not one from before recycling.
		ll_serch_user.setTag(pos);
		Autocomplete_user card = cards.get(pos);
		iv_userImage.setScaleType(ImageView.ScaleType.FIT_XY);
		userPhoto = card.UserImage;
		imgLoader.DisplayImage(userPhoto, loader, iv_userImage);
		userName.setText(card.UserName);
		String cardText = card.UserName;
		if (cardText.length() > 100) {
			cardText = cardText.substring(0, 100) + "...";

		}

		ll_serch_user.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				LinearLayout ll_serch = (LinearLayout) v;
				int pos = (Integer) ll_serch.getTag();
				// Fills the text field with the name of the tapped suggestion.
				text.setText(cards.get(pos).UserName);

			}
		});

		return baseView;
	}

	@Override
	public Filter getFilter() {
		// Created once and reused, so every call returns the same filter.
		if (adapterFilter == null) {
			adapterFilter = new CustomCardListAdapterFilter();
		}
		return adapterFilter;
	}

	private class CustomCardListAdapterFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults filterResults = new FilterResults();
			if (constraint == null || constraint.length() == 0) {
				filterResults.values = cardsBackup;
				filterResults.count = cardsBackup.size();
			} else {
				ArrayList<Autocomplete_user> filteredCardList = new ArrayList<Autocomplete_user>();
				for (Autocomplete_user card : cardsBackup) {
					if (card.UserName.toLowerCase(Locale.getDefault())
							.startsWith(
									constraint.toString().toLowerCase(
											Locale.getDefault())))

						filteredCardList.add(card);

				}

				filterResults.values = filteredCardList;
				filterResults.count = filteredCardList.size();
			}
			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// With no matches, the old cards list stays in place and observers are told the data
			// is invalid. Otherwise cards is swapped for the result list, which may be cardsBackup
			// itself.
			if (results.count == 0)
				notifyDataSetInvalidated();
			else {
				cards = (ArrayList<Autocomplete_user>) results.values;
				notifyDataSetChanged();
			}
		}
	}

}
