/*
 * Holds one product's display state for a list: text fields, visibility flags, like and share
 * counts, and icons showing whether the user has loved or shared it. The setStatus methods change
 * a flag and its icon together. The processing flags make the count texts read "..." while a
 * request is pending. The lover dialog and the detail view are built on first use and then reused.
 */
package id.co.seldalor.shoop.kelas;

import android.content.Context;
import android.view.View;

public class ProductItem {
	public String id_product="", nama_product="", price="",curr="", image_product="", username="", av_user="",  id_user="";
	public int visibility=View.INVISIBLE, jumlah_share=0, jumlah_like=0, visibility_promoted=View.GONE;
	public int ngelove=0, ngeshare=0, icon_love, icon_share;
	public boolean enable_loving=true, enable_sharing=true;
	private DialogLover lover;
	private Context context;
	private Utility uu;
	private DetailProduk detail;
	private Res r;
	public ProductItem(Context context, String id_user, String id_product, String nama_product, String price,
			String image_product, String username, String av_user, int status, int ngeshare, int ngelove,
			int jumlah_komen, int jumlah_like, int promoted) {
		this.uu=new Utility(context);
		this.context=context;
		this.id_product=id_product;
		this.nama_product=new FirstCapital().getTextFirstCapitalled(nama_product);
		this.image_product=image_product;
		this.price=price;
		this.username=username;
		this.av_user=av_user;
	
		this.ngeshare=ngeshare;
		this.jumlah_share=jumlah_komen;
		this.jumlah_like=jumlah_like;
		this.id_user=id_user;
		// Status 1 makes the item visible, and any other value keeps it invisible. Promoted 1
		// likewise shows the promoted mark, which otherwise stays gone.
		if(status==1) visibility=View.VISIBLE;
		if(promoted==1) visibility_promoted=View.VISIBLE;
		// Res must be set before setStatusLove and setStatusShare, because both read their icons
		// from it.
		r=Res.getInstance(context);
		setStatusLove(ngelove);
		setStatusShare(ngeshare);
	}
	public void setStatusLove(int ngelove){
		this.ngelove=ngelove;
		if(ngelove==1){
			icon_love=r.getIconLoveActive();
		}else{
			icon_love=r.getIconLove();
		}
	}
	public void setStatusShare(int ngeshare){
		this.ngeshare=ngeshare;
		if(ngeshare==1){
			icon_share=r.getIconShareActive();
		}else{
			icon_share=r.getIconShare();
		}
	}
	/**
	 * Status 0 marks a love request as in progress; any other value ends it.
	 */
	public void setStatusProsesLove(int status){
		if(status==0){
			enable_loving=false;
		}else{
			enable_loving=true;
		}
	}
	public boolean isProcessingLove(){
		if(!enable_loving) return true;
		return false;
		
	}
	public boolean isLoving(){
		if(ngelove==1) return true;
		return false;
	}
	public void setStatusProsesShare(int status){
		if(status==0){
			enable_sharing=false;
		}else{
			enable_sharing=true;
		}
	}
	public boolean isProcessingShare(){
		if(!enable_sharing) return true;
		return false;
		
	}
	public boolean isSharing(){
		if(ngeshare==1) return true;
		return false;
	}
	/**
	 * Shows "..." while a love request is in progress, otherwise the like count passed through
	 * getCustomNominal.
	 */
	public String getLoveText(){
		if(uu!=null){
			if(isProcessingLove()){
				return "...";
			}
			return uu.getCustomNominal(jumlah_like);
		}
		return jumlah_like+"";
	}
	public String getShareText(){
		if(uu!=null){
			if(isProcessingShare()){
				return "...";
			}
			return uu.getCustomNominal(jumlah_share);
		}
		return jumlah_share+"";
	}
	
	public void showDialogLover(){
		if(lover==null){
			lover=new DialogLover(context, id_product);
		}
		lover.showLover();
	}
	
	/**
	 * The first call picks the owner's detail view when id_user matches User.id_user ignoring
	 * case, and the other-user view otherwise. Later calls reuse that view and only switch its
	 * active tab back to details.
	 */
	public View getDetails(){
		if(detail==null){
			if(id_user.equalsIgnoreCase(User.id_user)){
				detail=new DetailProdukMine(context, id_product);
			}else{
				detail=new DetailProdukUser(context, id_product);
			}
		}
		detail.setActiveTabDetail();
		return detail.getDetails();
	}
}
