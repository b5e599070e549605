/*
 * Serializable user record made of String fields with getters and setters, plus a cached current
 * user for the whole process. getUserBean loads that user through UniversalDao, using the
 * application Context, the first time it is needed and keeps it in a volatile static; setUserBean
 * replaces or clears it. Every field is stored as text, numbers and dates included. No setter
 * checks or converts its value.
 */
package com.jalsarex.lily.bean;

import com.jalsarex.lily.activity.db.UniversalDao;
import com.jalsarex.lily.manager.LilyApp;

import java.io.Serializable;

/**
 * 用户信息数据模型
 * 
 */
public class UserBean implements Serializable {
	
	
	private static final long serialVersionUID = 1L;  
	/**
	 * A null value means no user is loaded yet, so the next getUserBean call reads from the
	 * database.
	 */
	private  static volatile UserBean userBean = null;
	


	/**
	 * If the query returns null, the cache stays null and each later call queries again. Passing
	 * null to setUserBean forces a fresh load on the next call.
	 */
	public static  UserBean getUserBean(){
		if (userBean==null) {
			UniversalDao universalDao = new UniversalDao(LilyApp.getContext());
			UserBean query = universalDao.queryUser();
			setUserBean(query);
		}
		return userBean;
	}
	
	public static void setUserBean(UserBean userBean2){
		userBean = userBean2;
	}
	
	/**
	 * These fields have no access modifier, so classes in the same package can read and write them
	 * directly without the accessors. None is transient, so all of them are serialized.
	 */
	String uid;
	String username;
	String login_lastip;
	String email;
	String area;
	String homephone; 
	String salt; 
	String testmemo; 
	String frelation; 
	String fdegree; 
	String occupied; 
	String mdegree; 
	String mrelation; 
	String qq_num; 
	String liveschool;
	String fworkplace; 
	String mworkplace; 
	String mworkphone; 
	String signup; 
	String expenditures; 
	String history; 
	String bday; 
	String id; 
	String mmobile; 
	String testid; 
	String father;
	String testteacher; 
	String fworkphone; 
	String isnotstat_time; 
	String indate; 
	String classes_id; 
	String family; 
	String remark; 
	String status;
	String classesname; 
	String inage; 
	String testteacherid; 
	String isnotstat_info; 
	String schoolname; 
	String password; 
	String enname; 
	String testdegree; 
	String regip; 
	String paylevel; 
	String payreadme; 
	String principal; 
	String photo;
	String post;
	String gender; 
	String cnname; 
	String mobile; 
	String classname; 
	String grade; 
	String outSchoolType; 
	String inlevel; 
	String inSchoolDate; 
	String login_date; 
	String singnupTime; 
	String schstatus; 
	String discount; 
	String login_num; 
	String regdate; 
	String serial;
	String outSchoolTime; 
	String inSchoolRegion; 
	String ischecked; 
	String mather; 
	String network; 
	String serialStatus;
	String isnotstat; 
	String fmobile; 
	String downtype; 
	String regiontel; 
	String region_id; 
	String iscost; 
	String onschool; 
	String memo; 
	String credits0; 
	String regionname; 
	String teachername; 
	String province; 
	String classtime;
	String credits1; 
	String blood_type; 
	String isnotdisp; 
	String introduction;
	
	
	
	
	/**
	 * Each getter returns its field as stored, which may be null. Each setter assigns the given
	 * value, null included.
	 */
	public String getRegionname() {
		return regionname;
	}
	public void setRegionname(String regionname) {
		this.regionname = regionname;
	}
	public String getRegiontel() {
		return regiontel;
	}
	public void setRegiontel(String regiontel) {
		this.regiontel = regiontel;
	}
	public String getClassname() {
		return classname;
	}
	public void setClassname(String classname) {
		this.classname = classname;
	}
	public String getTeachername() {
		return teachername;
	}
	public void setTeachername(String teachername) {
		this.teachername = teachername;
	}
	public String getPrincipal() {
		return principal;
	}
	public void setPrincipal(String principal) {
		this.principal = principal;
	}
	public String getClasstime() {
		return classtime;
	}
	public void setClasstime(String classtime) {
		this.classtime = classtime;
	}
	public String getCredits0() {
		return credits0;
	}
	public void setCredits0(String credits0) {
		this.credits0 = credits0;
	}
	public String getCredits1() {
		return credits1;
	}
	public void setCredits1(String credits1) {
		this.credits1 = credits1;
	}
	public String getBlood_type() {
		return blood_type;
	}
	public void setBlood_type(String blood_type) {
		this.blood_type = blood_type;
	}
	
	
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	/**
	 * Static accessor for the serialization constant, not a per-user value; it returns 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getFworkplace() {
		return fworkplace;
	}
	public void setFworkplace(String fworkplace) {
		this.fworkplace = fworkplace;
	}
	/**
	 * uid and id are separate fields, and nothing in this class keeps them in step.
	 */
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getOccupied() {
		return occupied;
	}
	public void setOccupied(String occupied) {
		this.occupied = occupied;
	}
	
	public String getIsnotdisp() {
		return isnotdisp;
	}
	public void setIsnotdisp(String isnotdisp) {
		this.isnotdisp = isnotdisp;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getIsnotstat_time() {
		return isnotstat_time;
	}
	public void setIsnotstat_time(String isnotstat_time) {
		this.isnotstat_time = isnotstat_time;
	}
	public String getRegion_id() {
		return region_id;
	}
	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}
	public String getInSchoolDate() {
		return inSchoolDate;
	}
	public void setInSchoolDate(String inSchoolDate) {
		this.inSchoolDate = inSchoolDate;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getDowntype() {
		return downtype;
	}
	public void setDowntype(String downtype) {
		this.downtype = downtype;
	}
	public String getClassesname() {
		return classesname;
	}
	public void setClassesname(String classesname) {
		this.classesname = classesname;
	}
	
	public String getTestteacherid() {
		return testteacherid;
	}
	public void setTestteacherid(String testteacherid) {
		this.testteacherid = testteacherid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	
	public String getIscost() {
		return iscost;
	}
	public void setIscost(String iscost) {
		this.iscost = iscost;
	}
	public String getFamily() {
		return family;
	}
	public void setFamily(String family) {
		this.family = family;
	}
	public String getInSchoolRegion() {
		return inSchoolRegion;
	}
	public void setInSchoolRegion(String inSchoolRegion) {
		this.inSchoolRegion = inSchoolRegion;
	}
	public String getRegdate() {
		return regdate;
	}
	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}

	public String getGender() {
		return gender;
	}
	
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getTestmemo() {
		return testmemo;
	}
	public void setTestmemo(String testmemo) {
		this.testmemo = testmemo;
	}
	public String getOnschool() {
		return onschool;
	}
	public void setOnschool(String onschool) {
		this.onschool = onschool;
	}
	public String getLogin_date() {
		return login_date;
	}
	public void setLogin_date(String login_date) {
		this.login_date = login_date;
	}
	public String getOutSchoolTime() {
		return outSchoolTime;
	}
	public void setOutSchoolTime(String outSchoolTime) {
		this.outSchoolTime = outSchoolTime;
	}
	public String getFworkphone() {
		return fworkphone;
	}
	public void setFworkphone(String fworkphone) {
		this.fworkphone = fworkphone;
	}
	public String getMrelation() {
		return mrelation;
	}
	public void setMrelation(String mrelation) {
		this.mrelation = mrelation;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getQq_num() {
		return qq_num;
	}
	public void setQq_num(String qq_num) {
		this.qq_num = qq_num;
	}
	public String getMworkphone() {
		return mworkphone;
	}
	public void setMworkphone(String mworkphone) {
		this.mworkphone = mworkphone;
	}
	public String getExpenditures() {
		return expenditures;
	}
	public void setExpenditures(String expenditures) {
		this.expenditures = expenditures;
	}
	public String getLiveschool() {
		return liveschool;
	}
	public void setLiveschool(String liveschool) {
		this.liveschool = liveschool;
	}
	public String getIschecked() {
		return ischecked;
	}
	public void setIschecked(String ischecked) {
		this.ischecked = ischecked;
	}
	public String getSchstatus() {
		return schstatus;
	}
	public void setSchstatus(String schstatus) {
		this.schstatus = schstatus;
	}
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getMather() {
		return mather;
	}
	public void setMather(String mather) {
		this.mather = mather;
	}
	public String getFdegree() {
		return fdegree;
	}
	public void setFdegree(String fdegree) {
		this.fdegree = fdegree;
	}
	public String getLogin_num() {
		return login_num;
	}
	public void setLogin_num(String login_num) {
		this.login_num = login_num;
	}
	public String getSingnupTime() {
		return singnupTime;
	}
	public void setSingnupTime(String singnupTime) {
		this.singnupTime = singnupTime;
	}
	public String getOutSchoolType() {
		return outSchoolType;
	}
	public void setOutSchoolType(String outSchoolType) {
		this.outSchoolType = outSchoolType;
	}
	public String getSignup() {
		return signup;
	}
	public void setSignup(String signup) {
		this.signup = signup;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getSalt() {
		return salt;
	}
	public void setSalt(String salt) {
		this.salt = salt;
	}
	public String getMmobile() {
		return mmobile;
	}
	public void setMmobile(String mmobile) {
		this.mmobile = mmobile;
	}
	public String getIsnotstat() {
		return isnotstat;
	}
	public void setIsnotstat(String isnotstat) {
		this.isnotstat = isnotstat;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getTestteacher() {
		return testteacher;
	}
	public void setTestteacher(String testteacher) {
		this.testteacher = testteacher;
	}
	public String getTestid() {
		return testid;
	}
	public void setTestid(String testid) {
		this.testid = testid;
	}
	public String getNetwork() {
		return network;
	}
	public void setNetwork(String network) {
		this.network = network;
	}
	public String getTestdegree() {
		return testdegree;
	}
	public void setTestdegree(String testdegree) {
		this.testdegree = testdegree;
	}
	public String getFather() {
		return father;
	}
	public void setFather(String father) {
		this.father = father;
	}
	public String getIndate() {
		return indate;
	}
	public void setIndate(String indate) {
		this.indate = indate;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPayreadme() {
		return payreadme;
	}
	public void setPayreadme(String payreadme) {
		this.payreadme = payreadme;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getBday() {
		return bday;
	}
	public void setBday(String bday) {
		this.bday = bday;
	}
	public String getRegip() {
		return regip;
	}
	public void setRegip(String regip) {
		this.regip = regip;
	}
	public String getClasses_id() {
		return classes_id;
	}
	public void setClasses_id(String classes_id) {
		this.classes_id = classes_id;
	}
	public String getCnname() {
		return cnname;
	}
	public void setCnname(String cnname) {
		this.cnname = cnname;
	}
	public String getGrade() {
		return grade;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public String getLogin_lastip() {
		return login_lastip;
	}
	public void setLogin_lastip(String login_lastip) {
		this.login_lastip = login_lastip;
	}
	public String getHomephone() {
		return homephone;
	}
	public void setHomephone(String homephone) {
		this.homephone = homephone;
	}
	public String getMworkplace() {
		return mworkplace;
	}
	public void setMworkplace(String mworkplace) {
		this.mworkplace = mworkplace;
	}
	public String getSerialStatus() {
		return serialStatus;
	}
	public void setSerialStatus(String serialStatus) {
		this.serialStatus = serialStatus;
	}
	public String getIsnotstat_info() {
		return isnotstat_info;
	}
	public void setIsnotstat_info(String isnotstat_info) {
		this.isnotstat_info = isnotstat_info;
	}
	public String getPost() {
		return post;
	}
	public void setPost(String post) {
		this.post = post;
	}
	public String getPaylevel() {
		return paylevel;
	}
	public void setPaylevel(String paylevel) {
		this.paylevel = paylevel;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getInlevel() {
		return inlevel;
	}
	public void setInlevel(String inlevel) {
		this.inlevel = inlevel;
	}
	public String getHistory() {
		return history;
	}
	public void setHistory(String history) {
		this.history = history;
	}
	public String getFmobile() {
		return fmobile;
	}
	public void setFmobile(String fmobile) {
		this.fmobile = fmobile;
	}
	public String getSchoolname() {
		return schoolname;
	}
	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}
	public String getInage() {
		return inage;
	}
	public void setInage(String inage) {
		this.inage = inage;
	}
	public String getMdegree() {
		return mdegree;
	}
	public void setMdegree(String mdegree) {
		this.mdegree = mdegree;
	}
	public String getSerial() {
		return serial;
	}
	public void setSerial(String serial) {
		this.serial = serial;
	}
	public String getFrelation() {
		return frelation;
	}
	public void setFrelation(String frelation) {
		this.frelation = frelation;
	}
	public String getEnname() {
		return enname;
	}
	public void setEnname(String enname) {
		this.enname = enname;
	}
	
}
