/*
 * Employee has no state of its own and only namespaces TableBean, whose rows hold name, duty,
 * photo, tel, bianhao and fanwei strings. bianhao and fanwei are exposed read-only through
 * getters.
 */
package com.main.assistant.ui.feng.entity;

public class Employee
{

	public static class TableBean
	{

		private String name;
		private String duty;
		/**
		 * Stored as given; this class does not check its format.
		 */
		private String photo;
		private String tel;
		private String bianhao;
		private String fanwei;

		public String getName()
		{
			return name;
		}

		public void setName(String name)
		{
			this.name = name;
		}

		public String getDuty()
		{
			return duty;
		}

		public void setDuty(String duty)
		{
			this.duty = duty;
		}

		public String getPhoto()
		{
			return photo;
		}

		public void setPhoto(String photo)
		{
			this.photo = photo;
		}

		public String getTel()
		{
			return tel;
		}

		public void setTel(String tel)
		{
			this.tel = tel;
		}

		public String getBianhao()
		{
			return bianhao;
		}

		public String getFanwei()
		{
			return fanwei;
		}
	}
}
