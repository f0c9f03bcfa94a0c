/*
 * Shows bound bank cards as rows of a list with single-choice check boxes and a side panel sized
 * to a given width. addCards appends cards and rebuilds cardMaps, the per-row string maps that
 * getView reads, so cards and cardMaps always have the same length. Selection lives in
 * checkedPositions, which holds at most one position, and is mirrored into the static
 * selectedCheckId as the position's string. Taps on a row's side panel go to the registered
 * OnCardClickListener with that row's position.
 */
package com.velrorio.pay.ui.paycard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrorio.pay.R;
import com.velrorio.pay.response.bank.BankCardBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint({ "InflateParams", "DefaultLocale", "UseSparseArrays" })
public class BankCardAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<BankCardBinding> cards;
	// Each map's "checkId" is the card's index as a string, so it matches the format of
	// selectedCheckId.
	private ArrayList<HashMap<String, String>> cardMaps;// ListView的信息集合
	// 存储CheckBox勾选状态的Map集合
	private Map<Integer, Boolean> checkedPositions;
	// Static, so it is shared by every adapter instance and outlives the dialog; toggleSelection
	// keeps it in step with checkedPositions, and a new adapter or clearCards resets it.
	public static String selectedCheckId = null;
	private OnCardClickListener listener = null;
	// Overwritten each time getView binds a row, so it holds the panel of the row bound most
	// recently, not of any particular card.
	public LinearLayout currentRightLayout;
	// Width in pixels given to every row's side panel.
	private int itemWidth = 0;

	public BankCardAdapter(Context context, int itemWidth) {
		this.context = context;
		this.itemWidth = itemWidth;
		cards = new ArrayList<BankCardBinding>();
		checkedPositions = new HashMap<Integer, Boolean>();
		selectedCheckId = null;
		// cards is still empty here, so this yields an empty list; content arrives through
		// addCards.
		cardMaps = buildCardMaps();
	}

	// 将Java Bean 转换成Map
	private ArrayList<HashMap<String, String>> buildCardMaps() {
		ArrayList<HashMap<String, String>> maps = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < cards.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			BankCardBinding bankCard = cards.get(i);
			// For example, the third card gets "2", the same string toggleSelection stores when
			// position 2 is chosen.
			map.put("checkId", i + "");
			map.put("agrNo", bankCard.agrNo);
			map.put("bnkNo", bankCard.bnkNo);
			map.put("bnkName", bankCard.bnkName);
			map.put("crdTyp", bankCard.crdTyp);
			map.put("crdNoLast", bankCard.crdNoLast);
			map.put("bindTyp", bankCard.bindTyp);
			map.put("stokAmtLimit", bankCard.stokAmtLimit);
			map.put("dayAmtLimit", bankCard.dayAmtLimit);
			maps.add(map);
		}
		return maps;
	}

	@Override
	public int getCount() {
		// Counts cardMaps; this equals cards.size() because addCards and clearCards always change
		// both lists together.
		return cardMaps.size();
	}

	public BankCardBinding getCardInfo(int position) {
		return cards.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getCardInfo(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CardViewHolder holder;
		// A recycled row reuses the views found on its first inflation through the holder kept in
		// its tag.
		if (convertView == null) {
			holder = new CardViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_bank_card, null);
			holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.item_right);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_choose);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_bankCardName);
			holder.typeView = (TextView) convertView.findViewById(R.id.tv_bankCardType);
			holder.lastNumView = (TextView) convertView.findViewById(R.id.tv_lastNum);
			convertView.setTag(holder);
		} else {
			holder = (CardViewHolder) convertView.getTag();
		}
		currentRightLayout = holder.rightLayout;
		HashMap<String, String> map = cardMaps.get(position);
		holder.checkBox.setTag(map.get("checkId"));
		// 设置勾选状态
		if (checkedPositions != null && checkedPositions.containsKey(position)) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}
		String cardType = "";
		// "0" shows as a debit card and "1" as a credit card; any other code leaves the type label
		// empty.
		switch (map.get("crdTyp")) {
		case "0":
			cardType = "借记卡";
			break;
		case "1":
			cardType = "信用卡";
			break;
		default:
			break;
		}
		holder.nameView.setText(map.get("bnkName"));
		holder.typeView.setText(cardType);
		holder.lastNumView.setText(map.get("crdNoLast"));
		// The panel takes itemWidth as its width and fills the row's height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.rightLayout.setLayoutParams(params);
		// 监听右侧滑动菜单的点击
		holder.rightLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Until setOnCardClickListener is called, panel taps are ignored; position is the
				// value captured when this row was bound.
				if (listener != null) {
					listener.onCardClick(v, position);
				}
			}
		});
		return convertView;
	}

	class CardViewHolder {
		LinearLayout rightLayout;
		CheckBox checkBox;
		TextView nameView;
		TextView typeView;
		TextView lastNumView;
	}

	// Keeps at most one selection: with position 2 selected, tapping 2 empties the map and sets
	// selectedCheckId to null, while tapping 4 clears 2 and stores {4: true} and "4".
	public void toggleSelection(int position) {
		if (checkedPositions.containsKey(position)) {
			checkedPositions.remove(position);
			selectedCheckId = null;
		} else {
			checkedPositions.clear();
			checkedPositions.put(position, true);
			selectedCheckId = position + "";
		}
		notifyDataSetChanged();
	}

	// Appends rather than replaces: with 3 cards held, adding 2 rebuilds all maps with checkIds
	// "0" to "4", and existing selections keep their positions.
	public void addCards(ArrayList<BankCardBinding> cards) {
		this.cards.addAll(cards);
		this.cardMaps = buildCardMaps();
		notifyDataSetChanged();
	}

	// Empties the cards, the maps and the selection, and resets the shared selectedCheckId, so the
	// list redraws with no rows.
	public void clearCards() {
		this.cardMaps.clear();
		this.cards.clear();
		this.checkedPositions.clear();
		selectedCheckId = null;
		notifyDataSetChanged();
	}

	public interface OnCardClickListener {
		public void onCardClick(View view, int position);
	}

	public void setOnCardClickListener(OnCardClickListener listener) {
		this.listener = listener;
	}
}
