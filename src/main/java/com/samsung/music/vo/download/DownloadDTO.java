/*
 * Describes one track to download as a mutable bean extending BaseDto. It holds track text and
 * ids, duration values, jacket references, an md5 string, a url, ID3 text, lyrics, a response time
 * and a ServiceSettingsEntry. Nested inside is a tree of non-static inner classes: ServiceSetting
 * with its Dn, St, StMQS and DnMQS parts, and their Fixed, Specified, Holdback, DownPeriod and
 * F48k/F96k/F192k children, each holding strings and booleans. Accessors only store and return
 * values; nothing validates, parses or links fields. DownloadDRMDTO and DownloadMP3DTO reuse it
 * unchanged.
 */
package com.samsung.music.vo.download;

import com.samsung.music.model.entry.ServiceSettingsEntry;

public class DownloadDTO extends BaseDto
{
	/**
	 * The ids tid and aid sit beside the title, album and artist text; all are strings and stay
	 * null until set.
	 */
	private String title;
	private String album;
	private String tid;
	private String artist;
	private String aid;
	private String fileExpension;

	private String bitRate;
	private String setlkey;
	/**
	 * responseTime is a long with no unit fixed here, stored exactly as the caller passes it.
	 */
	private long responseTime;
	/**
	 * Typed as ServiceSettingsEntry from the model package, not as the nested ServiceSetting class
	 * declared below.
	 */
	private ServiceSettingsEntry serviceSetting;

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getAlbum()
	{
		return album;
	}

	public void setAlbum(String album)
	{
		this.album = album;
	}

	public String getTid() 
	{
		return tid;
	}

	public void setTid(String tid)
	{
		this.tid = tid;
	}

	public String getArtist()
	{
		return artist;
	}

	public void setArtist(String artist)
	{
		this.artist = artist;
	}

	public String getAid() 
	{
		return aid;
	}

	public void setAid(String aid)
	{
		this.aid = aid;
	}

	/**
	 * These fields follow the first accessors, which changes nothing because none has an
	 * initializer. durationOrg and duration are independent ints, both 0 until set, and neither is
	 * computed from the other.
	 */
	private int durationOrg;
	private int duration;
	/**
	 * The four jacket references, Org, L, M and S, are separate strings, and setting one leaves
	 * the others untouched.
	 */
	private String jacketOrg;
	private String jacketL;
	private String jacketM;
	private String jacketS;
	/**
	 * md5 is only stored; no checksum is computed or compared in this class.
	 */
	private String md5;
	private String avalue;
	/**
	 * url and the id3v1 and id3v2 values are held as strings exactly as given, not as parsed tag
	 * bytes.
	 */
	private String url;
	private String id3v1;
	private String id3v2;
	private String lyric;
	
	public int getDurationOrg() {
		return durationOrg;
	}

	public void setDurationOrg(int durationOrg) {
		this.durationOrg = durationOrg;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getJacketOrg() {
		return jacketOrg;
	}

	public void setJacketOrg(String jacketOrg) {
		this.jacketOrg = jacketOrg;
	}

	public String getJacketL() {
		return jacketL;
	}

	public void setJacketL(String jacketL) {
		this.jacketL = jacketL;
	}

	public String getJacketM() {
		return jacketM;
	}

	public void setJacketM(String jacketM) {
		this.jacketM = jacketM;
	}

	public String getJacketS() {
		return jacketS;
	}

	public void setJacketS(String jacketS) {
		this.jacketS = jacketS;
	}

	public String getMd5()
	{
		return md5;
	}

	public void setMd5(String md5)
	{
		this.md5 = md5;
	}

	public String getAvalue()
	{
		return avalue;
	}

	public void setAvalue(String avalue)
	{
		this.avalue = avalue;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getId3v1() 
	{
		return id3v1;
	}

	public void setId3v1(String id3v1) 
	{
		this.id3v1 = id3v1;
	}

	public String getId3v2()
	{
		return id3v2;
	}

	public void setId3v2(String id3v2) 
	{
		this.id3v2 = id3v2;
	}

	public String getBitRate()
	{
		return bitRate;
	}

	public void setBitRate(String bitRate)
	{
		this.bitRate = bitRate;
	}

	public String getSetlkey()
	{
		return setlkey;
	}

	public void setSetlkey(String setlkey)
	{
		this.setlkey = setlkey;
	}

	public long getResponseTime()
	{
		return responseTime;
	}

	public void setResponseTime(long responseTime)
	{
		this.responseTime = responseTime;
	}
	public ServiceSettingsEntry getServiceSetting()
	{
		return serviceSetting;
	}

	public void setServiceSetting(ServiceSettingsEntry serviceSetting)
	{
		this.serviceSetting = serviceSetting;
	}

	public String getFileExpension()
	{
		return fileExpension;
	}

	public void setFileExpension(String fileExpension)
	{
		this.fileExpension = fileExpension;
	}

	public String getLyric() {
		return lyric;
	}

	public void setLyric(String lyric) {
		this.lyric = lyric;
	}	
	
	/**
	 * ServiceSetting is a non-static inner class, so each instance holds a hidden reference to its
	 * enclosing DownloadDTO and is created as dto.new ServiceSetting(). Its implicit constructor
	 * takes that outer instance, so there is no true no-argument constructor for reflection to
	 * find.
	 */
	public class ServiceSetting
	{
		private String contractId;
		private String filter;
		/**
		 * contractId, filter, serviceId, contractMemo and contractStartDate are raw strings; the
		 * start date is neither parsed nor checked here.
		 */
		private String serviceId;
		private boolean isReserved;
		/**
		 * isService and isReserved are independent flags with is/set accessors, the pattern every
		 * boolean in this tree follows, including isDRM and setDRM.
		 */
		private boolean isService;
		private String contractMemo;
		private String contractStartDate;
		
		/**
		 * dn and st hold parallel Dn and St trees, while stMQS and dnMQS carry extra Specified and
		 * DownPeriod data; all four stay null until set, so readers check before descending.
		 */
		private Dn dn;
		private St st;
		private StMQS stMQS;
		private DnMQS dnMQS;

		public boolean isService()
		{
			return isService;
		}

		public void setService(boolean isService)
		{
			this.isService = isService;
		}

		public String getContractId()
		{
			return contractId;
		}

		public void setContractId(String contractId)
		{
			this.contractId = contractId;
		}

		public boolean isReserved()
		{
			return isReserved;
		}

		public void setReserved(boolean isReserved)
		{
			this.isReserved = isReserved;
		}

		public String getFilter()
		{
			return filter;
		}

		public void setFilter(String filter)
		{
			this.filter = filter;
		}

		public String getContractStartDate()
		{
			return contractStartDate;
		}

		public void setContractStartDate(String contractStartDate)
		{
			this.contractStartDate = contractStartDate;
		}

		public String getContractMemo()
		{
			return contractMemo;
		}

		public void setContractMemo(String contractMemo)
		{
			this.contractMemo = contractMemo;
		}

		public String getServiceId()
		{
			return serviceId;
		}

		public void setServiceId(String serviceId)
		{
			this.serviceId = serviceId;
		}

		public Dn getDn()
		{
			return dn;
		}

		public void setDn(Dn dn)
		{
			this.dn = dn;
		}

		public St getSt()
		{
			return st;
		}

		public void setSt(St st)
		{
			this.st = st;
		}
		
		public StMQS getStMQS()
		{
			return stMQS;
		}
		
		public void setStMQS(StMQS stMQS)
		{
			this.stMQS = stMQS;
		}

		public DnMQS getDnMQS() {
			return dnMQS;
		}

		public void setDnMQS(DnMQS dnMQS) {
			this.dnMQS = dnMQS;
		}

		/**
		 * Dn is an inner class of ServiceSetting, so it is built as serviceSetting.new Dn(), and
		 * each of its own children in turn needs a Dn instance.
		 */
		public class Dn
		{
			/**
			 * state is a free string that nothing here limits to known values, and isService and
			 * isDRM are separate flags beside it.
			 */
			private String state;
			private boolean isService;
			private Fixed fixed;
			private Specified specified;
			private Holdback holdback;
			private DownPeriod downPeriod;
			private boolean isDRM;

			public boolean isService()
			{
				return isService;
			}

			public void setService(boolean isService)
			{
				this.isService = isService;
			}

			public String getState()
			{
				return state;
			}

			public void setState(String state)

			{
				this.state = state;
			}

			public Fixed getFixed()
			{
				return fixed;
			}

			public void setFixed(Fixed fixed)
			{
				this.fixed = fixed;
			}

			public Specified getSpecified()
			{
				return specified;
			}

			public void setSpecified(Specified specified)

			{
				this.specified = specified;
			}

			public Holdback getHoldback()
			{
				return holdback;
			}

			public void setHoldback(Holdback holdback)
			{
				this.holdback = holdback;
			}

			public DownPeriod getDownPeriod()
			{
				return downPeriod;
			}

			public void setDownPeriod(DownPeriod downPeriod)

			{
				this.downPeriod = downPeriod;
			}

			public boolean isDRM()
			{
				return isDRM;
			}

			public void setDRM(boolean isDRM)
			{
				this.isDRM = isDRM;
			}

			/**
			 * Fixed holds one flag, isService, which is false until set.
			 */
			public class Fixed
			{
				private boolean isService;

				public boolean isService()
				{
					return isService;
				}

				public void setService(boolean isService)
				{
					this.isService = isService;
				}

			}

			/**
			 * Specified keeps price, orgPrice and rate as strings, so no arithmetic relates them
			 * here; each of the three tier objects carries its own isService flag and price.
			 */
			public class Specified
			{
				private boolean  isService;
				private String price;
				private String orgPrice;
				private String rate;
				
				/**
				 * Each tier field starts null, so a reader checks it before calling isService or
				 * getPrice on it.
				 */
				private F48k f48k;
				private F96k f96k;
				private F192k f192k;
				

				public F48k getF48k() {
					return f48k;
				}

				public void setF48k(F48k f48k) {
					this.f48k = f48k;
				}

				public F96k getF96k() {
					return f96k;
				}

				public void setF96k(F96k f96k) {
					this.f96k = f96k;
				}

				public F192k getF192k() {
					return f192k;
				}

				public void setF192k(F192k f192k) {
					this.f192k = f192k;
				}

				

				public boolean isService()
				{
					return isService;
				}

				public void setService(boolean isService)
				{
					this.isService = isService;
				}

				public String getRate()
				{
					return rate;
				}

				public void setRate(String rate)
				{
					this.rate = rate;
				}

				public String getOrgPrice()
				{
					return orgPrice;
				}

				public void setOrgPrice(String orgPrice)
				{
					this.orgPrice = orgPrice;
				}

				public String getPrice()
				{
					return price;
				}

				public void setPrice(String price)
				{
					this.price = price;
				}
				
				/**
				 * F48k, F96k and F192k have the same shape but are distinct types, so an F48k
				 * cannot be stored in the f96k field.
				 */
				public class F48k{
					private boolean  isService;
					private String price;
					public boolean isService() {
						return isService;
					}
					public void setService(boolean isService) {
						this.isService = isService;
					}
					public String getPrice() {
						return price;
					}
					public void setPrice(String price) {
						this.price = price;
					}
					
				}
				
				
				public class F96k{
					private boolean  isService;
					private String price;
					public boolean isService() {
						return isService;
					}
					public void setService(boolean isService) {
						this.isService = isService;
					}
					public String getPrice() {
						return price;
					}
					public void setPrice(String price) {
						this.price = price;
					}
					
				}
				
				public class F192k{
					private boolean  isService;
					private String price;
					public boolean isService() {
						return isService;
					}
					public void setService(boolean isService) {
						this.isService = isService;
					}
					public String getPrice() {
						return price;
					}
					public void setPrice(String price) {
						this.price = price;
					}
					
				}
			}

			/**
			 * Holdback pairs a flag and a price with startDate and endDate strings, and nothing
			 * here checks that either is a valid date or that the start comes first.
			 */
			public class  Holdback
			{
				private boolean  isService;
				private String startDate;
				private String endDate;
				private String price;

				public boolean isService() 
				{
					return isService;
				}

				public void setService(boolean isService) 
				{
					this.isService = isService;
				}

				public String getStartDate() 
				{
					return startDate;
				}

				public void setStartDate(String startDate) 
				{
					this.startDate = startDate;
				}

				public String getEndDate() 
				{
					return endDate;
				}

				public void setEndDate(String endDate) 
				{
					this.endDate = endDate;
				}

				public String getPrice() 
				{
					return price;
				}

				public void setPrice(String price) 
				{
					this.price = price;
				}

			}

			/**
			 * DownPeriod keeps data and unit as two strings that are set independently and never
			 * parsed here.
			 */
			public class DownPeriod 
			{
				private String data;
				private String unit;

				public String getData() {
					return data;
				}

				public void setData(String data) {
					this.data = data;
				}

				public String getUnit() {
					return unit;
				}

				public void setUnit(String unit) {
					this.unit = unit;
				}

			}

		}

		/**
		 * StMQS holds a Dn.Specified, not an St.Specified, and because the two Specified classes
		 * are distinct types, an St.Specified cannot be passed to setSpecified.
		 */
		public class StMQS
		{
			/**
			 * Dn.Specified is an inner class of Dn, so any value stored here was created through
			 * some Dn object.
			 */
			private Dn.Specified specified;

			public Dn.Specified getSpecified() 
			{
				return specified;
			}

			public void setSpecified(Dn.Specified specified) 
			{
				this.specified = specified;
			}
		}

		/**
		 * DnMQS pairs a Dn.Specified with a Dn.DownPeriod, so objects taken from an St tree do not
		 * fit its setters.
		 */
		public class DnMQS 
		{
			private Dn.Specified specified;
			private Dn.DownPeriod downPeriod;

			public Dn.Specified getSpecified() {
				return specified;
			}

			public void setSpecified(Dn.Specified specified) {
				this.specified = specified;
			}

			public Dn.DownPeriod getDownPeriod() {
				return downPeriod;
			}

			public void setDownPeriod(Dn.DownPeriod downPeriod) {
				this.downPeriod = downPeriod;
			}

		}

		/**
		 * St mirrors Dn field for field, with its own Fixed, Specified, Holdback and DownPeriod
		 * inner classes. A change to one tree's shape is not reflected in the other, so both are
		 * edited in step to stay parallel.
		 */
		public class St 
		{
			private String state;
			private boolean isService;
			private Fixed fixed;
			private Specified specified;
			private Holdback holdback;
			private DownPeriod downPeriod;
			private boolean isDRM;

			public boolean isService() 
			{
				return isService;
			}

			public void setService(boolean isService) {
				this.isService = isService;
			}

			public String getState() {
				return state;
			}

			public void setState(String state) {
				this.state = state;
			}

			public Fixed getFixed() {
				return fixed;
			}

			public void setFixed(Fixed fixed) {
				this.fixed = fixed;
			}

			public Specified getSpecified() {
				return specified;
			}

			public void setSpecified(Specified specified) 
			{
				this.specified = specified;
			}

			public Holdback getHoldback() 
			{
				return holdback;
			}

			public void setHoldback(Holdback holdback) 
			{
				this.holdback = holdback;
			}

			public DownPeriod getDownPeriod()
			{
				return downPeriod;
			}

			public void setDownPeriod(DownPeriod downPeriod) 
			{
				this.downPeriod = downPeriod;
			}

			public boolean isDRM() 
			{
				return isDRM;
			}

			public void setDRM(boolean isDRM) 
			{
				this.isDRM = isDRM;
			}

			/**
			 * St.Fixed, like Dn.Fixed, holds only the isService flag, which is false until set.
			 */
			public class Fixed 
			{
				private boolean isService;

				public boolean isService() 
				{
					return isService;
				}

				public void setService(boolean isService)
				{
					this.isService = isService;
				}

			}

			/**
			 * Same layout as Dn.Specified: string price, orgPrice and rate, plus three tier
			 * objects that start null, each created through an St.Specified instance.
			 */
			public class Specified 
			{
				private boolean  isService;
				private String price;
				private String orgPrice;
				private String rate;
				
				private F48k f48k;
				private F96k f96k;
				private F192k f192k;
				

				public F48k getF48k() {
					return f48k;
				}

				public void setF48k(F48k f48k) {
					this.f48k = f48k;
				}

				public F96k getF96k() {
					return f96k;
				}

				public void setF96k(F96k f96k) {
					this.f96k = f96k;
				}

				public F192k getF192k() {
					return f192k;
				}

				public void setF192k(F192k f192k) {
					this.f192k = f192k;
				}

				

				public boolean isService()
				{
					return isService;
				}

				public void setService(boolean isService)
				{
					this.isService = isService;
				}

				public String getRate()
				{
					return rate;
				}

				public void setRate(String rate)
				{
					this.rate = rate;
				}

				public String getOrgPrice()
				{
					return orgPrice;
				}

				public void setOrgPrice(String orgPrice)
				{
					this.orgPrice = orgPrice;
				}

				public String getPrice()
				{
					return price;
				}

				public void setPrice(String price)
				{
					this.price = price;
				}
				
				/**
				 * These tiers are inner classes of St.Specified, so an instance is built as
				 * specified.new F48k() and is a different type from Dn.Specified.F48k.
				 */
				public class F48k{
					private boolean  isService;
					private String price;
					public boolean isService() {
						return isService;
					}
					public void setService(boolean isService) {
						this.isService = isService;
					}
					public String getPrice() {
						return price;
					}
					public void setPrice(String price) {
						this.price = price;
					}
					
				}
				
				
				public class F96k{
					private boolean  isService;
					private String price;
					public boolean isService() {
						return isService;
					}
					public void setService(boolean isService) {
						this.isService = isService;
					}
					public String getPrice() {
						return price;
					}
					public void setPrice(String price) {
						this.price = price;
					}
					
				}
				
				public class F192k{
					private boolean  isService;
					private String price;
					public boolean isService() {
						return isService;
					}
					public void setService(boolean isService) {
						this.isService = isService;
					}
					public String getPrice() {
						return price;
					}
					public void setPrice(String price) {
						this.price = price;
					}
					
				}
				
			}

			/**
			 * St.Holdback matches Dn.Holdback: a flag, a price and two date strings stored without
			 * parsing or any ordering check.
			 */
			public class Holdback 
			{
				private boolean  isService;
				private String startDate;
				private String endDate;
				private String price;

				public boolean isService() 
				{
					return isService;
				}

				public void setService(boolean isService)
				{
					this.isService = isService;
				}

				public String getStartDate()
				{
					return startDate;
				}

				public void setStartDate(String startDate)
				{
					this.startDate = startDate;
				}

				public String getEndDate()
				{
					return endDate;
				}

				public void setEndDate(String endDate) 
				{
					this.endDate = endDate;
						}

				public String getPrice() 
				{
					return price;
				}

				public void setPrice(String price)
				{
					this.price = price;
				}

			}

			/**
			 * St.DownPeriod is a separate type from Dn.DownPeriod, so it cannot go into
			 * DnMQS.setDownPeriod, which takes the Dn version.
			 */
			public class DownPeriod 
			{
				private String data;
				private String unit;
				public String getData() {
					return data;
				}
				public void setData(String data) {
					this.data = data;
				}
				public String getUnit()
				{
					return unit;
				}
				public void setUnit(String unit) 
				{
					this.unit = unit;
				}

			}

		}

		
	}

}
