/*
 * Turns a list of BankInfo into rows of the bank_item layout for a list view. getView reuses
 * recycled rows through a ViewHolder kept in each row's tag. It fills the bank name, shows or
 * hides the charge status from the quick-pay flag, and picks a logo drawable by comparing the bank
 * code with a fixed set of codes. The adapter keeps the caller's list itself, not a copy.
 */
package com.solroria.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.bean.BankInfo;

import java.util.List;

public class SelectBankAdapter extends BaseAdapter {
	private Context context;
	private List<BankInfo> list;

	public SelectBankAdapter(Context context, List<BankInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The count is read from the shared list on every call, so changes the caller makes to
		// that list show up once the view refreshes.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes if items before it are added or
		// removed.
		return position;
	}

	/**
	 * Caches the four child views so findViewById runs only when a row is first inflated, not each
	 * time it is rebound.
	 */
	class ViewHolder {
		TextView tvBankName, tvChargeStatus;
		ImageView ivBankLogo, ivBankSelect;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Position must be in 0..getCount()-1, or List.get throws.
		BankInfo bankInfo = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with no parent, so the root's layout_width and layout_height from the XML
			// are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.bank_item,
					null);
			holder.tvBankName = (TextView) convertView
					.findViewById(R.id.bank_name);
			holder.tvChargeStatus = (TextView) convertView
					.findViewById(R.id.charge_status);
			holder.ivBankLogo = (ImageView) convertView
					.findViewById(R.id.bank_logo);
			holder.ivBankSelect = (ImageView) convertView
					.findViewById(R.id.bank_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tvBankName.setText(bankInfo.getBank_name());
		
		// Only the exact string "1" hides the status text, while "0", "" or any other value shows
		// it. INVISIBLE keeps its space, so rows line up either way. A null flag throws a
		// NullPointerException.
		if (bankInfo.getIs_quickpay().equals("1")) {
			holder.tvChargeStatus.setVisibility(View.INVISIBLE);
		} 
		else {
			holder.tvChargeStatus.setVisibility(View.VISIBLE);
		}
		
		// Each code is tested on its own and the match is case-sensitive. A code that matches none
		// of these leaves the ImageView with whatever drawable it already had.
		if (bankInfo.getBank_code().equals("ICBC")) {
			holder.ivBankLogo.setImageResource(R.drawable.logo_icbc);
		}
		
		if(bankInfo.getBank_code().equals("ABC")) {
			holder.ivBankLogo.setImageResource(R.drawable.logo_abc);
		}
		
		if(bankInfo.getBank_code().equals("BOC")) {
			holder.ivBankLogo.setImageResource(R.drawable.logo_boc);
		}
		
		if(bankInfo.getBank_code().equals("CCB")) {
			holder.ivBankLogo.setImageResource(R.drawable.logo_ccb);
		}
		
		if(bankInfo.getBank_code().equals("COMM")) {
			holder.ivBankLogo.setImageResource(R.drawable.logo_jiaotong_bank);
		}
		
		if(bankInfo.getBank_code().equals("CMB")) {
			holder.ivBankLogo.setImageResource(R.drawable.logo_cmb);
		}
		
		if(bankInfo.getBank_code().equals("CITIC")) {
			holder.ivBankLogo.setImageResource(R.drawable.logo_zhongxin_bank);
		}
		
		if(bankInfo.getBank_code().equals("SPDB")) {
			holder.ivBankLogo.setImageResource(R.drawable.logo_pudong_develop_bank);
		}
		
		if(bankInfo.getBank_code().equals("CIB")) {
			holder.ivBankLogo.setImageResource(R.drawable.logo_xingye_bank);
		}
		
		if(bankInfo.getBank_code().equals("CMBC")) {
			holder.ivBankLogo.setImageResource(R.drawable.logo_minsheng_bank);
		}
		
		if(bankInfo.getBank_code().equals("CEB")) {
			holder.ivBankLogo.setImageResource(R.drawable.logo_e_bank);
		}
		
		if(bankInfo.getBank_code().equals("SZPAB")) {
			holder.ivBankLogo.setImageResource(R.drawable.logo_pingan_bank);
		}
		
		if(bankInfo.getBank_code().equals("BCCB")) {
			holder.ivBankLogo.setImageResource(R.drawable.logo_beijing_bank);
		}
		
		if(bankInfo.getBank_code().equals("GDB")) {
			holder.ivBankLogo.setImageResource(R.drawable.logo_gdfz_bank);
		}
		
		if(bankInfo.getBank_code().equals("PSBC")) {
			holder.ivBankLogo.setImageResource(R.drawable.logo_ems_bank);
		}
		
		if(bankInfo.getBank_code().equals("BOS")) {
			holder.ivBankLogo.setImageResource(R.drawable.logo_shanghai_bank);
		}
		
		if(bankInfo.getBank_code().equals("HXB")) {
			holder.ivBankLogo.setImageResource(R.drawable.logo_huaxia_bank);
		}
		
		// The same view that was bound is returned, so the list can recycle it for a later
		// position.
		return convertView;
	}
}
