package com.google.firebase.icing;

public final class R {
  private R() {}

  public static final class attr {
    public static final int allowShortcuts = 0x7f040029;
    public static final int contentProviderUri = 0x7f0400d6;
    public static final int corpusId = 0x7f0400db;
    public static final int corpusVersion = 0x7f0400dc;
    public static final int defaultIntentAction = 0x7f0400e2;
    public static final int defaultIntentActivity = 0x7f0400e3;
    public static final int defaultIntentData = 0x7f0400e4;
    public static final int documentMaxAgeSecs = 0x7f0400ef;
    public static final int featureType = 0x7f040121;
    public static final int indexPrefixes = 0x7f040154;
    public static final int inputEnabled = 0x7f040156;
    public static final int noIndex = 0x7f040192;
    public static final int paramName = 0x7f04019c;
    public static final int paramValue = 0x7f04019d;
    public static final int perAccountTemplate = 0x7f0401a3;
    public static final int schemaOrgProperty = 0x7f0401b9;
    public static final int schemaOrgType = 0x7f0401ba;
    public static final int searchEnabled = 0x7f0401bf;
    public static final int searchLabel = 0x7f0401c2;
    public static final int sectionContent = 0x7f0401c4;
    public static final int sectionFormat = 0x7f0401c5;
    public static final int sectionId = 0x7f0401c6;
    public static final int sectionType = 0x7f0401c7;
    public static final int sectionWeight = 0x7f0401c8;
    public static final int semanticallySearchable = 0x7f0401cc;
    public static final int settingsDescription = 0x7f0401cd;
    public static final int sourceClass = 0x7f0401d8;
    public static final int subsectionSeparator = 0x7f0401ec;
    public static final int toAddressesSection = 0x7f04024c;
    public static final int trimmable = 0x7f040257;
    public static final int userInputSection = 0x7f04025b;
    public static final int userInputTag = 0x7f04025c;
    public static final int userInputValue = 0x7f04025d;

    private attr() {}
  }

  public static final class id {
    public static final int contact = 0x7f09005b;
    public static final int date = 0x7f090068;
    public static final int demote_common_words = 0x7f090079;
    public static final int demote_rfc822_hostnames = 0x7f09007a;
    public static final int email = 0x7f090085;
    public static final int html = 0x7f0900bf;
    public static final int icon_uri = 0x7f0900c3;
    public static final int index_entity_types = 0x7f0900c8;
    public static final int instant_message = 0x7f0900cb;
    public static final int intent_action = 0x7f0900cd;
    public static final int intent_activity = 0x7f0900ce;
    public static final int intent_data = 0x7f0900cf;
    public static final int intent_data_id = 0x7f0900d0;
    public static final int intent_extra_data = 0x7f0900d1;
    public static final int large_icon_uri = 0x7f0900e1;
    public static final int match_global_nicknames = 0x7f0900ff;
    public static final int omnibox_title_section = 0x7f090125;
    public static final int omnibox_url_section = 0x7f090126;
    public static final int plain = 0x7f090132;
    public static final int rfc822 = 0x7f090144;
    public static final int text1 = 0x7f0901a0;
    public static final int text2 = 0x7f0901a1;
    public static final int thing_proto = 0x7f0901a9;
    public static final int url = 0x7f0901c7;

    private id() {}
  }

  public static final class styleable {
    public static final int[] AppDataSearch = {};
    public static final int[] Corpus = {
        0x7f0400d6, 0x7f0400db, 0x7f0400dc, 0x7f0400ef, 0x7f0401a3, 0x7f0401ba, 0x7f0401cc, 0x7f040257
    };
    public static final int Corpus_contentProviderUri = 0;
    public static final int Corpus_corpusId = 1;
    public static final int Corpus_corpusVersion = 2;
    public static final int Corpus_documentMaxAgeSecs = 3;
    public static final int Corpus_perAccountTemplate = 4;
    public static final int Corpus_schemaOrgType = 5;
    public static final int Corpus_semanticallySearchable = 6;
    public static final int Corpus_trimmable = 7;
    public static final int[] FeatureParam = {
        0x7f04019c, 0x7f04019d
    };
    public static final int FeatureParam_paramName = 0;
    public static final int FeatureParam_paramValue = 1;
    public static final int[] GlobalSearch = {
        0x7f0400e2, 0x7f0400e3, 0x7f0400e4, 0x7f0401bf, 0x7f0401c2, 0x7f0401cd
    };
    public static final int[] GlobalSearchCorpus = {
        0x7f040029
    };
    public static final int[] GlobalSearchSection = {
        0x7f0401c4, 0x7f0401c7
    };
    public static final int GlobalSearch_defaultIntentAction = 0;
    public static final int GlobalSearch_defaultIntentActivity = 1;
    public static final int GlobalSearch_defaultIntentData = 2;
    public static final int GlobalSearch_searchEnabled = 3;
    public static final int GlobalSearch_searchLabel = 4;
    public static final int GlobalSearch_settingsDescription = 5;
    public static final int GlobalSearchCorpus_allowShortcuts = 0;
    public static final int GlobalSearchSection_sectionContent = 0;
    public static final int GlobalSearchSection_sectionType = 1;
    public static final int[] IMECorpus = {
        0x7f040156, 0x7f0401d8, 0x7f04024c, 0x7f04025b, 0x7f04025c, 0x7f04025d
    };
    public static final int IMECorpus_inputEnabled = 0;
    public static final int IMECorpus_sourceClass = 1;
    public static final int IMECorpus_toAddressesSection = 2;
    public static final int IMECorpus_userInputSection = 3;
    public static final int IMECorpus_userInputTag = 4;
    public static final int IMECorpus_userInputValue = 5;
    public static final int[] Section = {
        0x7f040154, 0x7f040192, 0x7f0401b9, 0x7f0401c5, 0x7f0401c6, 0x7f0401c8, 0x7f0401ec
    };
    public static final int[] SectionFeature = {
        0x7f040121
    };
    public static final int SectionFeature_featureType = 0;
    public static final int Section_indexPrefixes = 0;
    public static final int Section_noIndex = 1;
    public static final int Section_schemaOrgProperty = 2;
    public static final int Section_sectionFormat = 3;
    public static final int Section_sectionId = 4;
    public static final int Section_sectionWeight = 5;
    public static final int Section_subsectionSeparator = 6;

    private styleable() {}
  }
}
