/*
 * Backs both map-picker grids. getView inflates or recycles a tile, fills in its number, record
 * and size letter, and picks the overlay and trophy by status. It then tags the view with its
 * ListItem for the click handlers. updateEntries swaps in a new list and refreshes the grid.
 * isEnabled makes only tiles with status 1, 2 or 3 tappable.
 */
package com.zendavik.twoplayerfloodfree;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class StandardMapsAdapter extends BaseAdapter {

	Context context;
	ArrayList<ListItem> items;
	Typeface tf;

	public StandardMapsAdapter(Context context, ArrayList<ListItem> resource) {

		this.context = context;
		this.items = resource;
		// The font asset is loaded once here and applied to the text views of each new tile.
		tf = Typeface.createFromAsset(context.getAssets(), "font.ttf");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ListItem item = getItem(position);

		MapViewHolder holder;

		// Only a freshly inflated view looks up its children; a recycled view reuses the holder
		// stored as its plain tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.standard_single_player_maps_item, parent, false);
			holder = new MapViewHolder();
			holder.tvSize = (TextView) convertView.findViewById(R.id.tvSize);
			holder.tvSize.setTypeface(tf);
			holder.tvId = (TextView) convertView.findViewById(R.id.tvNumber);
			holder.tvId.setTypeface(tf);
			holder.tvRecord = (TextView) convertView.findViewById(R.id.tvRecord);
			holder.tvRecord.setTypeface(tf);
			holder.ivOverlay = (LinearLayout) convertView.findViewById(R.id.ivOverlay);
			convertView.setTag(holder);

		} else {
			holder = (MapViewHolder) convertView.getTag();
		}

		// Tiles are numbered from 1, so position 0 shows 1.
		holder.tvId.setText(String.valueOf(position + 1));
		holder.tvRecord.setText(String.valueOf(item.score));
		holder.tvSize.setText(item.getSize());
		
		// Status 2 gets the gold trophy and no overlay, 1 the plain trophy and no overlay, 3 the
		// color_alizarin overlay, and any other status the color_darkmoon overlay.
		if (item.status == 2) {
			holder.ivOverlay.setBackgroundResource(android.R.color.transparent);
			holder.tvRecord.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.trophy_gold, 0, 0, 0);
		} else if (item.status == 1) {
			holder.ivOverlay.setBackgroundResource(android.R.color.transparent);
			holder.tvRecord.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.trophy, 0, 0, 0);
		} else if (item.status == 3){
			holder.ivOverlay.setBackgroundResource(R.color.color_alizarin);
			holder.tvRecord.setCompoundDrawablesWithIntrinsicBounds(R.drawable.trophy, 0, 0, 0);
		} else {
			holder.ivOverlay.setBackgroundResource(R.color.color_darkmoon);
			holder.tvRecord.setCompoundDrawablesWithIntrinsicBounds(R.drawable.trophy, 0, 0, 0);
		}

		// This keyed tag is separate from the holder tag; the pickers read it on click.
		convertView.setTag(R.string.ID, item);

		return convertView;
	}

	public void updateEntries(ArrayList<ListItem> items) {
		// The list reference is replaced, not copied.
		this.items = items;

		notifyDataSetChanged();
	}
	
	@Override
	public boolean isEnabled(int position) {
		int status = getItem(position).status;
		// Status 0 or any other value disables the tile, so tapping it sends no click.
		if (status == 2 || status == 1 || status == 3)
			return true;
		else
			return false;
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public ListItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class MapViewHolder {
		TextView tvRecord;
		TextView tvId;
		TextView tvSize;
		LinearLayout ivOverlay;
	}
}
